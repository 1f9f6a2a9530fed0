/*
 * Makes the "声明" and "反馈" labels in a TextView clickable. Each click reads the text the span
 * covers and opens a dialog with that label's fixed title and message. Any other label does
 * nothing. The span is drawn in white with no underline.
 */
package com.quamevo.libs.sdk

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * 为匹配协议添加点击事件
 */
internal class AgreementSpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        val textView = widget as TextView
        // Returns without action if the widget's text is not Spanned, since the span's bounds can
        // only be read from Spanned text.
        val spanned = textView.text as? Spanned ?: return
        // The label comes from this span's own start and end in the text, so the span's behaviour
        // depends on which words it is attached to.
        val label = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this)).toString()
        val title: String?
        val message: String?
        when (label) {
            "声明" -> {
                title = "声明"
                message = """总则
用户在接受看视频领红包服务之前，请务必仔细阅读本条款并同意本声明。您可以选择不接受看视频领红包，但如果您接受看视频领红包，您的使用行为将被视为对本声明全部内容的认可。
第一条
手机恢复出厂设置或刷机，都会导致目前的红包金额清零。
第二条
您应该对看视频领红包使用的结果自行承担风险。
附则
对该声明的解释、修改及更新权均属于我司所有。"""
            }
            "反馈" -> {
                title = "反馈"
                message = "如您对本功能有任何意见反馈、问题投诉与反馈，请发至feedback@mail.example，非常感谢您的支持与配合。"
            }
            else -> return
        }
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("确定", null).create().show()
    }

    override fun updateDrawState(tp: TextPaint) {
        super.updateDrawState(tp)
        // The underline set by the super call is turned off again.
        tp.isUnderlineText = false
        //前景色
        tp.color = Color.parseColor("#FFFFFF")
    }
}
