/*
 * Offers a bottom sheet for choosing Alipay or WeChat payment. It passes the choice to the host
 * activity, which must be ArticleDetailActivity or MyOrderActivity, and then closes. The style is
 * set in onCreate, the title feature and bottom gravity in onCreateView, and full width, wrapped
 * height and a frameless background in onStart. show sets DialogFragment's internal flags by
 * reflection and then adds the fragment with commitAllowingStateLoss.
 */
package com.dorvadex.news.main.detail

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dorvadex.news.R
import com.dorvadex.news.main.my.MyOrderActivity

class PayWayReadCodeFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()

        // Applied once the dialog window exists: full screen width, height taken from the content,
        // and no default frame.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawable(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Requested here because the content view is attached only after onCreateView returns.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = wlp

        // Inflated without a parent, so the window attributes, not the layout root, decide the
        // size.
        val popwindowView = inflater.inflate(R.layout.layout_popwindow_choose_pay, null)

        popwindowView.findViewById<TextView>(R.id.choose_pay_alipay_tv).setOnClickListener {

            // Copied into a local val so the is checks can smart-cast, which the activity getter
            // itself cannot. Both host types take the pay type constants defined on
            // ArticleDetailActivity.
            val activity = activity
            if(activity is ArticleDetailActivity) {
                activity.createOrder(ArticleDetailActivity.PAY_TYPE_ALIPAY)
            }
            // For any other host no order is created, and the tap only dismisses the dialog.
            if(activity is MyOrderActivity) {
                activity.createOrder(ArticleDetailActivity.PAY_TYPE_ALIPAY)
            }
            // Dismisses after createOrder returns, so the order call runs while the fragment is
            // still attached.
            dismiss()

        }

        popwindowView.findViewById<TextView>(R.id.choose_pay_wechat_tv).setOnClickListener {

            val activity = activity
            if(activity is ArticleDetailActivity) {
                activity.createOrder(ArticleDetailActivity.PAY_TYPE_WECHAT)
            }
            if(activity is MyOrderActivity) {
                activity.createOrder(ArticleDetailActivity.PAY_TYPE_WECHAT)
            }
            dismiss()

        }

        // Cancel closes the dialog without creating an order.
        popwindowView.findViewById<Button>(R.id.choose_pay_cancel_btn).setOnClickListener {

            dismiss()

        }

        return popwindowView

    }

    override fun show(manager: FragmentManager, tag: String) {
        try {
            // Reflection reaches private fields of the support DialogFragment. Setting mDismissed
            // to false and mShownByMe to true mirrors what the stock show sets before it commits.
            // Any exception is printed, and the add below still happens.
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
