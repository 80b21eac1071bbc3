/*
 * Overlays a clear button on the right of an EditText child and shows it only while the field has
 * text. Both constructors add the button. When an EditText is added afterwards, for example during
 * XML inflation, onViewAdded attaches a text watcher and a focus listener that toggle the button,
 * and tapping the button empties the field.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.elnorio.app.R
import com.pelvovel.universalib.ktx.dip2px

class ClearableEditLayout : FrameLayout {

    private var editText:EditText?=null
    /**
     * Property initializers run before either constructor body, so the button exists when the
     * constructors configure it.
     */
    private val clearButton=ImageView(context)
    constructor(ctx: Context) : super(ctx) {
        clearButton.setImageResource(R.drawable.editclear)
        val lp=LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        lp.gravity= Gravity.RIGHT or Gravity.CENTER_VERTICAL
        lp.rightMargin=context.dip2px(4f)
        addView(clearButton,lp)
        clearButton.setOnClickListener {
            editText?.setText("")
        }
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        clearButton.setImageResource(R.drawable.editclear)
        val lp=LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        lp.gravity= Gravity.RIGHT or Gravity.CENTER_VERTICAL
        lp.rightMargin=context.dip2px(4f)
        addView(clearButton,lp)
        clearButton.setOnClickListener {
            editText?.setText("")
        }
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Only the latest EditText added is tracked; the clear button itself also passes through
        // here but is not an EditText.
        if(child is EditText)
        {
            editText=child
            editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null || s.isEmpty()) {
                        clearButton.visibility = View.GONE
                    }
                    else{
                        clearButton.visibility = View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            // This replaces any focus listener already set on the EditText. Losing focus hides the
            // button, but the text watcher can still show it if the text changes while unfocused.
            editText?.setOnFocusChangeListener { v, hasFocus ->
                if(hasFocus)
                {
                    val text = editText?.text
                    if(text.isNullOrEmpty())
                        clearButton.visibility= View.GONE
                    else
                        clearButton.visibility= View.VISIBLE
                }
                else
                    clearButton.visibility= View.GONE
            }

            // Non-empty initial text leaves the button as it was, which is visible by default.
            if(child.text.isNullOrEmpty())
                clearButton.visibility= View.GONE

            // The EditText was added after the button, so this keeps the button drawn on top and
            // first to receive taps.
            bringChildToFront(clearButton)
        }

    }

    fun hideClearButton()
    {
        clearButton.visibility= View.GONE
    }

    fun setClearButtonRightMargin(dip:Int)
    {
        clearButton.layoutParams?.let{
            (it as? LayoutParams)?.rightMargin=context.dip2px(dip.toFloat())
        }
    }
}
