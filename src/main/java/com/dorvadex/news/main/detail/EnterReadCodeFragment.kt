/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user types a read
 * code. The host ArticleDetailActivity then redeems the code or opens the purchase dialog. The
 * style is set in onCreate, the title feature and gravity in onCreateView, and the final size and
 * frameless background in onStart. setReadCode works only after onCreateView has inflated the
 * field.
 */
package com.dorvadex.news.main.detail

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorvadex.news.R

class EnterReadCodeFragment : DialogFragment() {

    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var readcodeEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()

        // The window now exists, so its width fills the screen and its height follows the content.
        // The null background removes the default dialog frame.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawable(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Must run before the dialog's content view is set, which DialogFragment does only after
        // onCreateView returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = wlp

        // No parent is passed, so the layout root's size is ignored and the window settings above
        // decide it.
        val popwindowView = inflater.inflate(R.layout.layout_popwindow_enter_readcode, null)

        readcodeEt = popwindowView.findViewById(R.id.enter_readcode_et)

        // Sends the typed text as is, and the dialog stays open. The host must be
        // ArticleDetailActivity, or the cast throws.
        popwindowView.findViewById<Button>(R.id.enter_readcode_confirm_btn).setOnClickListener {

            (activity as ArticleDetailActivity).redeemReadCode(readcodeEt.text.toString())

        }

        popwindowView.findViewById<Button>(R.id.enter_readcode_cancel_btn).setOnClickListener {

            dismiss()

        }

        val buyNowTxt = popwindowView.findViewById<TextView>(R.id.enter_readcode_buy_now_btn)
        // The string resource holds HTML markup, which is rendered as styled text.
        buyNowTxt.text = Html.fromHtml(getString(R.string.article_readcode_buy_now))
        buyNowTxt.setOnClickListener {

            // Dismisses this dialog before the activity opens the purchase dialog.
            dismiss()
            (activity as ArticleDetailActivity).showBuyReadCodeDialog()

        }

        return popwindowView

    }

    /**
     * Precondition: the view must already be created, since readcodeEt is lateinit.
     */
    fun setReadCode(readCode: String) {

        readcodeEt.setText(readCode)

    }

    override fun show(manager: FragmentManager, tag: String) {
        try {
            // Sets mDismissed to false and mShownByMe to true, as the stock show does, so later
            // dismiss calls remove the fragment normally. If a lookup fails, the exception is only
            // printed and the fragment is still added.
            val dialogFragmentClass = Class.forName("android.support.v4.app.DialogFragment")
            val dialogFragmentObject = this
            val mDismissedFiled = dialogFragmentClass.getDeclaredField("mDismissed")
            mDismissedFiled.isAccessible = true
            mDismissedFiled.set(dialogFragmentObject,false)
            val mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.set(dialogFragmentObject,true)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Added directly so the commit may happen after state has been saved
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

}
