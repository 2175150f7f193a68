/*
 * A transparent SurfaceView joystick: it draws a base bitmap with a knob bitmap on top and reports
 * the knob's direction and pull strength to one SingleRudderListener. Touch drags the knob inside
 * the base; after regSensor, accelerometer tilt moves it instead and labels are drawn around the
 * base. onMeasure fixes the geometry (origin is the base centre at half the measured size), and
 * both input paths then set the knob position and call Canvas_OK or Canvas_OK_SENSOR to redraw.
 * Releasing the touch, or unRegSensor (also called when the surface is destroyed), returns the
 * knob to centre and reports ACTION_STOP.
 */
package com.garvenor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garvenor.AeeApplication;
import com.garvenor.R;
import com.garvenor.utils.MathUtils;

/********************************************************************************************

	摇杆控件

 *********************************************************************************************/
public class AppSingleRocker extends SurfaceView implements SurfaceHolder.Callback 
{
	public final static int		ACTION_RUNNER         = 1;
	public final static int		ACTION_ATTACK_DEVICEMOVE = 2;
	public final static int		ACTION_STOP       	  = 3;	
	public final static int		ACTION_ATTACK_CAMERAMOVE = 4;
	
	/**
	 * Knob top-left corner in sensor mode; the rest value is the centre minus wheelRadius, and
	 * tilt readings are added to it on every event.
	 */
	private float arc_x, arc_y;
	private Point		mCtrlPoint;
	private Paint		mPaint;
	private TextPaint	textPaint;
	/**
	 * Half the base bitmap's width, used as the radius the knob may travel from origin.
	 */
	private int			mWheelRadius;
	/**
	 * Half the knob bitmap's width, subtracted from a centre point to get the knob's drawing
	 * corner.
	 */
	private int			wheelRadius;	

	Bitmap wheelBitmap;
	private SurfaceHolder mHolder;
	private SingleRudderListener listener = null;

	/**
	 * Last distance from origin, shared by the touch and sensor paths.
	 */
	int len;
	private Point origin;

	private int rockerType = 0; //0-冲锋车；1-飞机
	int isHide = 0;   //0-显示；1-隐藏
	private int width, height;
	

	Bitmap frameBitmap;
	private SensorManager sm;
	private Sensor sensor;
	private SensorEventListener mySensorListener;
	/**
	 * Last angle reported by the sensor path, compared with the next one to skip redraws on sudden
	 * jumps.
	 */
	private int angleFlag;
	/**
	 * Fraction of mWheelRadius at which the knob is clamped; it is also the largest power a touch
	 * can report.
	 */
	private float EDGE_VALUE = 1.0f;

	/**
	 * Knob top-left corner in touch mode.
	 */
	public Point mRockerPosition;

	public interface SingleRudderListener
	{
		/**
		 * The action is one of the ACTION_ constants; angle is in degrees from getAngleConvert and
		 * power runs from 0 up to EDGE_VALUE.
		 */
		void onSteeringWheelChanged(int rockerType, int action, int angle, float power);
	}

	public AppSingleRocker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AppSingleRocker(Context context, View relvChat)
	{
		super(context);
		init();
	}

	public AppSingleRocker(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		setKeepScreenOn(true);
		
		mHolder = getHolder();
		mHolder.addCallback(this);

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(18);
		mPaint.setAntiAlias(true);//锯齿不显示
		
		textPaint = new TextPaint();
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextSize(20.0F);
		textPaint.setAntiAlias(true);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);

		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rocker_control_frame);
		wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_rocker_control);

		// Before layout, getWidth and getHeight return 0, so these points are placeholders until
		// onMeasure recomputes them.
		int x = getWidth()/2;
		int y = getHeight()/2;
		wheelRadius = wheelBitmap.getWidth() /2;
		mWheelRadius = frameBitmap.getWidth() /2;
		
		mCtrlPoint = new Point(x, y);
		origin = new Point(mCtrlPoint.x + mWheelRadius , mCtrlPoint.y + mWheelRadius);
		mRockerPosition = new Point(origin.x - wheelRadius, origin.y- wheelRadius);
		 
	}

	public int getRockerType()
	{
		return rockerType;
	}

	public void setRockerType(int rockerType)
	{
		this.rockerType = rockerType;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Halving the measured size gives the view centre, which becomes origin; the base is drawn
		// mWheelRadius up and left of it, so it is centred.
		width = MeasureSpec.getSize(widthMeasureSpec) / 2;
		height = MeasureSpec.getSize(heightMeasureSpec) / 2;
		arc_x = width - wheelRadius;
		arc_y = height - wheelRadius;

		wheelRadius = wheelBitmap.getWidth() / 2;
		mWheelRadius = frameBitmap.getWidth() / 2;
		mCtrlPoint = new Point(width - mWheelRadius, height - mWheelRadius);
		origin = new Point(mCtrlPoint.x + mWheelRadius, mCtrlPoint.y + mWheelRadius);
		mRockerPosition = new Point(origin.x - wheelRadius, origin.y - wheelRadius);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void regSensor(Context context)
	{
		// Call unRegSensor before calling this again: each call replaces mySensorListener, so only
		// the newest listener can be unregistered.
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mySensorListener = new SensorEventListener()
		{
			public void onSensorChanged(SensorEvent sensorevent)
			{
				float accelX = sensorevent.values[0];
				float accelY = sensorevent.values[1];
				float accelZ = sensorevent.values[2];

				// Tilt accumulates into the knob position, so holding the device tilted keeps
				// pushing the knob further each event until Canvas_OK_SENSOR clamps it.
				arc_x -= accelX;
				arc_y += accelY;

				// Near-level readings on both axes snap the knob back to rest, which
				// Canvas_OK_SENSOR then reports as ACTION_STOP.
				if (Math.abs(accelX) < 0.5 && Math.abs(accelY) < 0.5)
				{
					arc_x = width - wheelRadius;
					arc_y = height - wheelRadius;
				}

				Canvas_OK_SENSOR(accelX, accelY);
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};
		
		sm.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void unRegSensor()
	{
		// Clearing sm at the end makes a second call, such as from surfaceDestroyed after an
		// explicit call, do nothing.
		if (sm != null)
		{
			sm.unregisterListener(mySensorListener);

			mRockerPosition = new Point(origin.x - wheelRadius, origin.y - wheelRadius);
			arc_x = 0.0f;
			arc_y = 0.0f;
			onSteeringWheelChanged(ACTION_STOP, 0, 0.0f);

			Canvas_OK();

			sm = null;
		}
	}

	public void onSteeringWheelChanged(int action, int angle, float power)
	{
		if (listener != null)
		{
			listener.onSteeringWheelChanged(rockerType, action, angle, power);
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setSingleRudderListener(SingleRudderListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// While hidden, events are still consumed but neither move nor redraw the knob.
			if (isHide == 0)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					    // The pressed flag is set before the distance check and cleared again for a
					    // touch that starts outside the base.
					    AeeApplication.getInstance().isRockerPressed = true;

						// 如果摇杆在基座外面开始动是不允许的
						len = MathUtils.getLength(origin.x, origin.y, event.getX(), event.getY());
						if (len > mWheelRadius)
						{
							// Declines the gesture without redrawing, so none of its later events
							// come here.
							AeeApplication.getInstance().isRockerPressed = false;
							return false;
						}
						break;

					case MotionEvent.ACTION_MOVE:
						float power;
						len = MathUtils.getLength(origin.x, origin.y, event.getX(), event.getY());
						if (len <= mWheelRadius * EDGE_VALUE)
						{
							mRockerPosition.set((int) event.getX() - wheelRadius, (int) event.getY() - wheelRadius);
							// With radius 100, a touch 50px from origin gives power 0.5.
							power = (float) len / mWheelRadius;	
						}
						else
						{
							mRockerPosition = MathUtils.getBorderPoint(origin, new Point(
									(int) event.getX(), (int) event.getY() ), (int) (mWheelRadius * EDGE_VALUE)); 
							mRockerPosition = new Point(mRockerPosition.x - wheelRadius, mRockerPosition.y - wheelRadius);

							// Outside the base, each axis distance is capped at the radius
							// separately, and the power at the edge value that a touch inside
							// reaches: radius 100 and a touch 150px right and 150px down give 1,
							// not about 1.41.
							int d1 = MathUtils.getLength(origin.x, event.getY(), event.getX(), event.getY());
							int d2 = MathUtils.getLength(event.getX(), origin.y, event.getX(), event.getY());
							float ll1 = d1 >= mWheelRadius * EDGE_VALUE ? mWheelRadius * EDGE_VALUE : d1;
							float ll2 = d2 >= mWheelRadius * EDGE_VALUE ? mWheelRadius * EDGE_VALUE : d2;
							power = Math.min((float) Math.sqrt(ll1 * ll1 + ll2 * ll2) / mWheelRadius * EDGE_VALUE, EDGE_VALUE);
						}							
						if (listener != null)
						{
							onSteeringWheelChanged(ACTION_RUNNER, getAngleConvert(MathUtils.getRadian(origin, new Point(
									(int) event.getX(), (int) event.getY()))), power);  
						}					
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mRockerPosition = new Point(origin.x - wheelRadius, origin.y - wheelRadius);						
						onSteeringWheelChanged(ACTION_STOP, 0, 0.0f);						
						AeeApplication.getInstance().isRockerPressed = false;
						break;
				}
				
				// 处理绘图
				Canvas_OK();
			}
		}
		catch (Exception e)
		{
		}

		// Consumes every other event, even after an exception, so the rest of the gesture keeps
		// arriving here.
		return true;
	}

	private int getAngleConvert(float angle)
	{
		// Radians become rounded degrees; negatives are flipped to positive and the rest are
		// mirrored around 360, so -90° gives 90, 90° gives 270 and 0 gives 360.
		angle = (int) Math.round(angle / Math.PI * 180);
		if (angle < 0)
		{
			return (int) (-angle);
		}
		else
		{
			return (int) (180 - angle + 180);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0)
	{
		Canvas_OK();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		unRegSensor();
	}
	
	public void Hided(int hided)
	{
		isHide = hided;
		Canvas_OK();
	}
	
    //计算绘制text的总像素宽，需要一个画笔类来比较 
	public static int getTextWidth(Paint paint, String str) 
	{
		int iRet = 0;	    
	    // Null or empty text gives 0.
	    if (str != null && str.length() > 0) 
	    {
	        int len = str.length();
	        float[] widths = new float[len];
	        paint.getTextWidths(str, widths);
	        for (int j = 0; j < len; j++) 
	        {
	            // Each character's width is rounded up before summing, so two characters of 5.2px
	            // count as 12, not 10.4.
	            iRet += (int) Math.ceil(widths[j]);
	        }
	    } 
	    return iRet;
	} 
	
	public void canvasText(Canvas canvas)
	{
		String str;
		// Type 0 draws one set of four direction labels and any other value draws the second set,
		// at the same positions.
		if (getRockerType() == 0)
		{
			str= this.getResources().getString(R.string.rising);
			int width_s = getTextWidth(mPaint, str);
			// Centred horizontally on the base, 30px below its top; the next label sits 20px above
			// its bottom.
			canvas.drawText(str, mCtrlPoint.x + mWheelRadius - width_s / 2, mCtrlPoint.y + 30, mPaint);
			str= this.getResources().getString(R.string.falling);
			width_s = getTextWidth(mPaint, str);
			canvas.drawText(str, mCtrlPoint.x + mWheelRadius - width_s / 2, mCtrlPoint.y + 2*mWheelRadius - 20, mPaint);
			str= this.getResources().getString(R.string.turn_left);
			width_s = getTextWidth(mPaint, str);
			// A 300px-wide layout lets a long label wrap; it is placed 15px in from the base's
			// left edge at mid height.
			StaticLayout layout = new StaticLayout(str, this.textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save(); 
			canvas.translate(mCtrlPoint.x + 15, mCtrlPoint.y + mWheelRadius - 15); 
			layout.draw(canvas);
			canvas.restore();
			str= this.getResources().getString(R.string.turn_right);
			width_s = getTextWidth(mPaint, str);
			layout = new StaticLayout(str, this.textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save(); 
			// The right label is shifted left by its own width so it ends at the base's right
			// edge.
			canvas.translate(mCtrlPoint.x + 2 * mWheelRadius  - width_s, mCtrlPoint.y + mWheelRadius - 15); 
			layout.draw(canvas);
			canvas.restore();
		}
		else
		{
			str= this.getResources().getString(R.string.fly_forward);
			int width_s = getTextWidth(mPaint, str);
			canvas.drawText(str, mCtrlPoint.x + mWheelRadius - width_s / 2, mCtrlPoint.y + 30, mPaint);
			str= this.getResources().getString(R.string.fly_back);
			width_s = getTextWidth(mPaint, str);
			canvas.drawText(str, mCtrlPoint.x + mWheelRadius - width_s / 2, mCtrlPoint.y + 2*mWheelRadius - 20, mPaint);
			str= this.getResources().getString(R.string.fly_left);
			width_s = getTextWidth(mPaint, str);
			StaticLayout layout = new StaticLayout(str, this.textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save(); 
			canvas.translate(mCtrlPoint.x + 15, mCtrlPoint.y + mWheelRadius - 15); 
			layout.draw(canvas);
			canvas.restore();
			str= this.getResources().getString(R.string.fly_right);
			width_s = getTextWidth(mPaint, str);
			layout = new StaticLayout(str, this.textPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save(); 
			canvas.translate(mCtrlPoint.x + 2 * mWheelRadius  - width_s, mCtrlPoint.y + mWheelRadius - 15); 
			layout.draw(canvas);
			canvas.restore();
		}	
	}
		
	public void Canvas_OK()
	{
		Canvas canvas = null;
		try
		{
			// lockCanvas gives null while the surface does not exist, so the draw throws, the
			// exception is printed, and nothing is posted.
			canvas = mHolder.lockCanvas();
			// Clearing to transparent first removes the previous knob, since the surface is not
			// redrawn behind it.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			canvas.drawBitmap(frameBitmap, mCtrlPoint.x, mCtrlPoint.y, mPaint);
			canvas.drawBitmap(wheelBitmap, mRockerPosition.x, mRockerPosition.y, mPaint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void Canvas_OK_SENSOR(float accelX, float accelY)
	{
		Canvas canvas = null;
		float power = 0.0f;		
		try
		{
			// arc_x and arc_y are the wheel's top-left corner; its centre lies a radius further.
			len = MathUtils.getLength(origin.x, origin.y, arc_x + wheelRadius, arc_y + wheelRadius);
			power = (float) len / mWheelRadius;
			if (len > mWheelRadius * EDGE_VALUE)
			{
				// Once past the edge, the knob is placed at 0.85 of the radius along the tilt
				// direction, inside the clamp limit, and arc_x and arc_y are reset there, so
				// accumulated tilt restarts from that point.
				mRockerPosition = MathUtils.getBorderPoint(origin, Math.atan2(accelY, -accelX), (int)(mWheelRadius * 0.85));
				mRockerPosition = new Point(mRockerPosition.x - wheelRadius, mRockerPosition.y - wheelRadius);
				arc_x = mRockerPosition.x;
				arc_y = mRockerPosition.y;
				power = 1.0f;
			}									
			if (listener != null)
			{
				// Only the exact rest position from the level-snap in regSensor reports
				// ACTION_STOP; any other position reports ACTION_RUNNER with the tilt angle.
				if (arc_x == width - wheelRadius && arc_y == height - wheelRadius)
				{
					onSteeringWheelChanged(ACTION_STOP, 0, 0.0f);
				}
				else
				{
					int angle = getAngleConvert((float) Math.atan2(accelY, -accelX));
					onSteeringWheelChanged(ACTION_RUNNER, angle, power);
					
					// On a jump of more than 5 degrees, this returns before the canvas is locked, so
					// nothing is drawn or posted.
					if (Math.abs(angleFlag - angle) > 5)
					{
						angleFlag = angle;
						return;
					}
					angleFlag = angle;
				}
			}
				
			canvas = mHolder.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			canvas.drawBitmap(frameBitmap, mCtrlPoint.x, mCtrlPoint.y, mPaint);
			canvas.drawBitmap(wheelBitmap, arc_x, arc_y, mPaint);
			
			// Labels are drawn only in sensor mode; Canvas_OK draws just the base and knob.
			canvasText(canvas);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (canvas != null)
				mHolder.unlockCanvasAndPost(canvas);
		}
	}
}
