package com.dalrirex.bupee.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Clase general para configurar un componente de una gráfica radial
 */
public class ArcChart extends GaugeChart
{
	
	private float sweepAngle = 240.0f;
	private float startAngle = 150.0f;
	
	private float strokeWidth = 40f;
	
	public ArcChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGauge();
	}
	private void initGauge()
	{
		
		getGaugeBackGround().setStrokeWidth(strokeWidth);
		getGaugeBackGround().setStrokeCap(Paint.Cap.ROUND);
		getGaugeBackGround().setColor(Color.parseColor("#D6D6D6"));
		
		getTextPaint().setTextSize(35);
		
		setGaugeBGWidth(strokeWidth);
		setPadding(20.0f);
		setSweepAngle(sweepAngle);
		setStartAngle(startAngle);
	}
}
