/*
 * Shows a full-width purchase sheet pinned to the bottom of the screen, where the user picks how
 * many read codes to buy at a per-unit price passed in through newInstance. Four preset rows (1,
 * 10, 100 and 500 codes) and a free-entry quantity field all write the chosen count into
 * mTotalNum, so whichever was touched last wins. The confirm button hands that count to the host
 * activity's showPayWayDialog and closes the sheet. A note link opens a ReadCodeDialog, which is
 * held in noteDialog so that at most one stays open.
 */
package com.dorvadex.news.main.detail

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvadex.news.R
import com.dorvadex.news.base.BaseApplication
import com.dorvadex.news.util.log.Logger
import com.dorvadex.news.views.ReadCodeDialog
import java.math.BigDecimal

/**
 * 购买看点页面
 */
class BuyReadCodeFragment : DialogFragment() {

    /**
     * Preset rows are assigned only in onCreateView when arguments exist, and their listeners keep
     * at most one of the four selected.
     */
    var priceRl1: RelativeLayout? = null
    var priceRl2: RelativeLayout? = null
    var priceRl3: RelativeLayout? = null
    var priceRl4: RelativeLayout? = null
    var priceOtherRl: RelativeLayout? = null
    /**
     * Holding this reference lets cancelNoteDialog close an earlier note before a new one opens.
     */
    private var noteDialog: ReadCodeDialog? = null

    /**
     * Stays 0 until a preset is tapped or a number is typed, and is passed unchanged to
     * showPayWayDialog on confirm.
     */
    private var mTotalNum: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then; the size is full width
        // with wrap-content height, and the null background removes the theme's window background.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window.setBackgroundDrawable(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去掉Dialog的标题，需要在setContentView()之前
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 设置宽度为屏宽、靠近屏幕底部。
        val wlp = dialog.window.attributes
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.BOTTOM
        dialog.window.attributes = wlp
        // The view is inflated without a parent because the window attributes set above control
        // the size.
        val view = inflater.inflate(R.layout.layout_popwindow_purchase_readcode, null)
        var price: Double = 0.00

        if (arguments != null) {
            price = arguments?.getDouble(EXTRA_PRICE, 0.00)!!
            // The price is rounded to two decimals, half up, for example 0.125 becomes 0.13.
            price = BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

            val tv1: TextView = view.findViewById(R.id.article_purchase_total_tv1)
            val tv2: TextView = view.findViewById(R.id.article_purchase_total_tv2)
            val tv3: TextView = view.findViewById(R.id.article_purchase_total_tv3)
            val tv4: TextView = view.findViewById(R.id.article_purchase_total_tv4)
            val numEt: EditText = view.findViewById(R.id.other_article_num_et)
            val priceTv: TextView = view.findViewById(R.id.other_article_price_tv)

            // Preset labels are plain Double.toString products of the price, so a price of 0.5
            // shows 0.5, 5.0, 50.0 and 250.0.
            tv1.text = price.toString()
            tv2.text = (price * 10).toString()
            tv3.text = (price * 100).toString()
            tv4.text = (price * 500).toString()

            priceRl1 = view.findViewById(R.id.article_purchase_rl1)
            priceRl2 = view.findViewById(R.id.article_purchase_rl2)
            priceRl3 = view.findViewById(R.id.article_purchase_rl3)
            priceRl4 = view.findViewById(R.id.article_purchase_rl4)
            priceOtherRl = view.findViewById(R.id.other_article_num_rl)

            // Each preset listener follows the same steps: select its own row, clear the others
            // and the custom field, reset the custom total to 0.00, and only then set the count.
            // The count is set last because clearing the field fires afterTextChanged with empty
            // text, which returns early.
            priceRl1?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    priceRl1?.isSelected = true
                    priceRl2?.isSelected = false
                    priceRl3?.isSelected = false
                    priceRl4?.isSelected = false

                    numEt.setText("")
                    priceTv.text = "0.00"
                    mTotalNum = 1
                }
            })

            priceRl2?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    priceRl1?.isSelected = false
                    priceRl2?.isSelected = true
                    priceRl3?.isSelected = false
                    priceRl4?.isSelected = false

                    numEt.setText("")
                    priceTv.text = "0.00"
                    mTotalNum = 10
                }
            })

            priceRl3?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    priceRl1?.isSelected = false
                    priceRl2?.isSelected = false
                    priceRl3?.isSelected = true
                    priceRl4?.isSelected = false

                    numEt.setText("")
                    priceTv.text = "0.00"
                    mTotalNum = 100
                }
            })

            priceRl4?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    priceRl1?.isSelected = false
                    priceRl2?.isSelected = false
                    priceRl3?.isSelected = false
                    priceRl4?.isSelected = true

                    numEt.setText("")
                    priceTv.text = "0.00"
                    mTotalNum = 500
                }
            })

            numEt.addTextChangedListener(object : TextWatcher{

                override fun afterTextChanged(s: Editable?) {

                    var inputStr = s.toString()
                    // Returning on empty text keeps the preset selection and count intact when a
                    // preset listener clears the field.
                    if(inputStr.isEmpty()){
                        return
                    }

                    // A typed quantity replaces any preset, so all preset rows are deselected.
                    listOf(priceRl1, priceRl2, priceRl3, priceRl4).forEach { it?.isSelected = false }
                    mTotalNum = numEt.text.toString().toInt()

                    try {
                        // The total is price times count, rounded half up to two decimals, for
                        // example 0.125 times 3 equals 0.375, which shows as 0.38.
                        var total = price * (numEt.text.toString().toInt())
                        priceTv.text = BigDecimal(total).setScale(2,BigDecimal.ROUND_HALF_UP).toString()
                    }catch (e:Exception){
                        Logger.error("BuyReadCodeFragment",e)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            val mCancel = view.findViewById<Button>(R.id.readcode_cancel_btn)
            mCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Cancel closes the sheet without calling the payment step.
                    dismiss()
                }
            })

            val mConfrim = view.findViewById<Button>(R.id.readcode_confirm_btn)
            mConfrim.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as ArticleDetailActivity).showPayWayDialog(mTotalNum)
                    dismiss()
                }
            })

            val noteTv = view.findViewById<TextView>(R.id.article_purchase_note_tv)
            noteTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showNoteDialog()
                }
            })
            return view
        }
        // Without arguments no view is built, but newInstance always sets them.
        return null
    }

    private fun showNoteDialog(){
        cancelNoteDialog()
        // Any existing note is cancelled first, and the body text comes from a string resource
        // read through the application instance.
        noteDialog = ReadCodeDialog(activity,"购买说明",BaseApplication.getInstance().getString(R.string.buy_read_code_note_content),true)
        noteDialog?.setCanceledOnTouchOutside(true)
        noteDialog?.show()
        noteDialog?.bindOutsideDismiss()
        noteDialog?.setRightButtonText("我知道了")
        noteDialog?.setRightButtonLoginStyle()
        // The acknowledge button goes through cancelNoteDialog, so the stored reference is cleared
        // as well.
        noteDialog?.setRightButtonListener(DialogInterface.OnClickListener { di, i ->
            cancelNoteDialog()
        })
    }

    /**
     * This is a no-op when no note is showing; otherwise it cancels the note and drops the
     * reference so the next call starts fresh.
     */
    private fun cancelNoteDialog(){
        if(noteDialog != null){
            noteDialog?.cancel()
            noteDialog = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val EXTRA_PRICE = "price"

        @JvmStatic
        fun newInstance(price: Double): BuyReadCodeFragment {
            val bundle = Bundle()
            val fragment = BuyReadCodeFragment()
            bundle.putDouble(EXTRA_PRICE, price)
            fragment.arguments = bundle
            return fragment
        }
    }

}
