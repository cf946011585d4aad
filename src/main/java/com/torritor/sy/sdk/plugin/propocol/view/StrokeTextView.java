/*
 * Text view that draws outlined text by painting its text twice in onDraw: first thick, bold and
 * in the outer colour, then normally in the inner colour on top. The colours and the stroke width
 * come either from constructor arguments or from the StrokeTextView styleable attributes.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView{

	// 图形参数
	TextPaint m_TextPaint = null;
	int mStrokeWidth;
	int mOuterColor;
	int mInnerColor;

	private boolean m_bDrawSideLine = true;
	
	public StrokeTextView(Context context, int outerColor, int innerColor) {
		super(context);
		m_TextPaint = this.getPaint();
		mInnerColor = innerColor;
		mOuterColor = outerColor;
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle,
			int outerColor, int innerColor) {
		super(context, attrs, defStyle);
		m_TextPaint = this.getPaint();
		mInnerColor = innerColor;
		mOuterColor = outerColor;
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_TextPaint = this.getPaint();
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.StrokeTextView);
		// The default 0xffffff has a zero alpha byte, so a colour left unset draws fully
		// transparent.
		mInnerColor = arr.getColor(R.styleable.StrokeTextView_inner_Color, 0xffffff);
		mOuterColor = arr.getColor(R.styleable.StrokeTextView_outer_Color, 0xffffff);
		// Only this constructor reads a stroke width; the constructors that take colours leave it
		// at 0.
		mStrokeWidth = arr.getInt(R.styleable.StrokeTextView_stroke_Width, 5);
		arr.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (m_bDrawSideLine) {
			// 描边
			setTextColorUseReflection(mOuterColor);
			m_TextPaint.setStrokeWidth(mStrokeWidth); // 描边宽度
			m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 描边种类
			m_TextPaint.setFakeBoldText(true); // 外层text采用粗体
			m_TextPaint.setShadowLayer(1.0f, 0, 0, Color.TRANSPARENT);
			
			super.onDraw(canvas);

			// 恢复画笔
			setTextColorUseReflection(mInnerColor);
			m_TextPaint.setStrokeWidth(0);
			m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			m_TextPaint.setFakeBoldText(false);
			m_TextPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}
		// 填充内部
		super.onDraw(canvas);
	}

	/**
	 * 定义画笔中的字体颜色
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			// TextView's own drawing takes the paint colour from mCurTextColor, so changing the
			// paint alone would be overridden; the field is set directly instead of calling
			// setTextColor, which would request another redraw.
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		m_TextPaint.setColor(color);
	}
}
