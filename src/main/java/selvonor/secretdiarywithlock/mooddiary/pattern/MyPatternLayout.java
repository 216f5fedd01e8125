/*
 * Turns a finger drag over nine inflated dot images into a string of digits, which either becomes
 * the new pattern or is checked against the stored one. onTouch drives it all. ACTION_DOWN starts
 * at the touched dot, ACTION_MOVE appends each dot entered plus any dot jumped over in a straight
 * line and records a segment, and ACTION_UP reports to the DotListener. onDraw paints the segments
 * and a live line to the finger. DotButtons exist only after initDots runs on window focus, so
 * earlier touches hit no dot.
 */
package selvonor.secretdiarywithlock.mooddiary.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import selvonor.secretdiarywithlock.mooddiary.R;
import widgets.Bounds;
import widgets.DotButton;
import widgets.DotListener;

/**
 * Lays out a 3x3 dot grid. A drawn pattern is a string of dot indices 1..9 in touch order. In
 * setting mode it becomes inputPattern and is reported once it has 4 or more digits. Otherwise it
 * is compared with inputPattern, calling onPatternMatch or onPatternMismatch.
 */
public class MyPatternLayout extends RelativeLayout implements View.OnTouchListener
{

	public Context context;
	public Path path;
	public Paint paint;
	public int colorTheme;
	/**
	 * startX/startY hold the centre of the last dot joined and touchX/touchY the finger; zero
	 * start values mean no live line is drawn.
	 */
	public int startX, startY, touchX, touchY;
	/**
	 * Digits of the attempt drawn outside setting mode; cleared on every ACTION_DOWN and by
	 * resetInput.
	 */
	public String password = "";
	public boolean settingMode = false;
	public String inputPattern = "";
	public ArrayList<DotButton> dots;
	public DotButton lastDot;
	public ArrayList<Bounds> segments;
	/**
	 * True once the gesture has touched a dot; if a move reaches a dot while it is false, that dot
	 * gets a zero-length segment instead of a line from the old start.
	 */
	public boolean started = false;
	public int dotWidth, dotHeight;
	public DotListener listener;
	public ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9;

	public MyPatternLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		// A ViewGroup skips onDraw by default; without this the connecting lines would never be
		// painted.
		setWillNotDraw(false);
		setOnTouchListener(this);

		LayoutInflater.from(context).inflate(R.layout.dots, this);

		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);
		dot4 = (ImageView) findViewById(R.id.dot4);
		dot5 = (ImageView) findViewById(R.id.dot5);
		dot6 = (ImageView) findViewById(R.id.dot6);
		dot7 = (ImageView) findViewById(R.id.dot7);
		dot8 = (ImageView) findViewById(R.id.dot8);
		dot9 = (ImageView) findViewById(R.id.dot9);

		dots = new ArrayList<>();
		segments = new ArrayList<>();

		path = new Path();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);

		startX = startY = touchX = touchY = 0;

		path.lineTo(0.0f, 0.0f);
	}

	/**
	 * Paint.setColor also replaces the alpha, so setLineAlpha must come after setLineColor or the
	 * alpha is lost.
	 */
	public void setLineColor(int color)
	{
		paint.setColor(color);
	}

	public void setLineAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	public void setInputPattern(String pattern)
	{
		inputPattern = pattern;
	}

	/**
	 * Centres are each view's position plus half of dot1's size, used for all nine. Rows and
	 * columns run 1..3 with index = (row-1)*3+column, e.g. row 2, column 1 is dot 4. Each call
	 * builds fresh DotButtons.
	 */
	public void initDots()
	{
		dotWidth = dot1.getWidth();
		dotHeight = dot1.getHeight();

		dots = new ArrayList<>();
		dots.add(new DotButton(1, dot1, dot1.getX()+dotWidth/2, dot1.getY()+dotHeight/2, 1, 1, context, colorTheme));
		dots.add(new DotButton(2, dot2, dot2.getX()+dotWidth/2, dot2.getY()+dotHeight/2, 1, 2, context, colorTheme));
		dots.add(new DotButton(3, dot3, dot3.getX()+dotWidth/2, dot3.getY()+dotHeight/2, 1, 3, context, colorTheme));
		dots.add(new DotButton(4, dot4, dot4.getX()+dotWidth/2, dot4.getY()+dotHeight/2, 2, 1, context, colorTheme));
		dots.add(new DotButton(5, dot5, dot5.getX()+dotWidth/2, dot5.getY()+dotHeight/2, 2, 2, context, colorTheme));
		dots.add(new DotButton(6, dot6, dot6.getX()+dotWidth/2, dot6.getY()+dotHeight/2, 2, 3, context, colorTheme));
		dots.add(new DotButton(7, dot7, dot7.getX()+dotWidth/2, dot7.getY()+dotHeight/2, 3, 1, context, colorTheme));
		dots.add(new DotButton(8, dot8, dot8.getX()+dotWidth/2, dot8.getY()+dotHeight/2, 3, 2, context, colorTheme));
		dots.add(new DotButton(9, dot9, dot9.getX()+dotWidth/2, dot9.getY()+dotHeight/2, 3, 3, context, colorTheme));
	}

	/**
	 * Clears only the attempt and leaves setting mode; inputPattern and drawn segments are kept.
	 */
	public void resetInput()
	{
		password = "";
		settingMode = false;
	}

	public void startSetMode()
	{
		inputPattern = "";
		settingMode = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
			initDots();
	}

	/**
	 * The tint reaches the images at once, but colorTheme only reaches DotButtons built by a later
	 * initDots call.
	 */
	public void setColorTheme(int colorTheme)
	{
		this.colorTheme = colorTheme;

		dot1.setColorFilter(colorTheme);
		dot2.setColorFilter(colorTheme);
		dot3.setColorFilter(colorTheme);
		dot4.setColorFilter(colorTheme);
		dot5.setColorFilter(colorTheme);
		dot6.setColorFilter(colorTheme);
		dot7.setColorFilter(colorTheme);
		dot8.setColorFilter(colorTheme);
		dot9.setColorFilter(colorTheme);
	}

	public void reset()
	{
		startX = startY = touchX = touchY = 0;
		for(DotButton dot: dots)
		{
			dot.imageView.setImageBitmap(dot.normalBitmap);
			dot.selected = false;
		}
		lastDot = null;
		segments.clear();
		started = false;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		this.setBackgroundColor(Color.TRANSPARENT);

		for(Bounds bounds: segments)
			canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
		if (startX != 0 && startY != 0)
			canvas.drawLine(startX, startY, touchX, touchY, paint);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				password = "";
				// With no stored pattern an attempt cannot be checked, so the first touch switches
				// to setting mode and records no dot.
				if (!settingMode && inputPattern.equals(""))
				{
					Toast.makeText(context, "PLEASE SET PASSWORD FIRST", Toast.LENGTH_SHORT).show();
					reset();
					startSetMode();
				}
				else
				{
					for (DotButton dot : dots)
					{
						if (dot.hitTest(x, y, dotWidth / 2, dotHeight / 2))
						{
							startX = (int) dot.centerX;
							startY = (int) dot.centerY;
							touchX = startX;
							touchY = startY;

							// In setting mode the first dot restarts inputPattern, so a new drag
							// replaces the earlier pattern instead of extending it.
							if (!settingMode)
								password += dot.index;
							else if (settingMode)
							{
								inputPattern = "";
								inputPattern += dot.index;
							}

							lastDot = dot;
							started = true;
						}

					}
				}
				break;
			case MotionEvent.ACTION_MOVE:

				float dx = Math.abs(x - touchX);
				float dy = Math.abs(y - touchY);

				// Moves under 4 px on both axes from the last touch point are ignored.
				if (dx >= 4 || dy >= 4)
				{

					touchX = (int) event.getX();
					touchY = (int) event.getY();

					for (DotButton sibling : dots)
					{
						if (sibling.hitTest(touchX, touchY, dotWidth / 2, dotHeight / 2))
						{
							if (started)
								segments.add(new Bounds(startX, startY, sibling.centerX, sibling.centerY));
							else
							{
								segments.add(new Bounds(sibling.centerX, sibling.centerY, sibling.centerX, sibling.centerY));
								started = true;
							}

							if(lastDot != null)
							{
								// Same column or same row
								if ((sibling.row != lastDot.row && sibling.column == lastDot.column) || (sibling.row == lastDot.row && sibling.column != lastDot.column))
								{
									// Same column: rows 2 apart skip the dot in row 2
									if (sibling.row != lastDot.row)
									{
										// Only rows 1 and 3 can be 2 apart. Example: dot 1 (row 1)
										// to dot 7 (row 3) gives delta -2, so row 2 of column 1,
										// dot 4, is selected and appended before 7.
										float delta = lastDot.row - sibling.row;
										if (Math.abs(delta) > 1)
										{
											for(DotButton skippedDot : dots)
											{
												if(skippedDot.row == Math.abs(delta) && skippedDot.column == sibling.column)
												{
													skippedDot.select();
													if (settingMode)
														inputPattern += skippedDot.index;
													else
														password += skippedDot.index;
												}
											}
										}
									}
									else
									{
										// Same row: columns 2 apart skip the dot in column 2
										float delta = sibling.column - lastDot.column;
										// Example: dot 3 back to dot 1 gives delta -2, selecting
										// column 2 of row 1, dot 2.
										if (Math.abs(delta) > 1)
										{
											for(DotButton skippedDot : dots)
											{
												if(skippedDot.column == Math.abs(delta) && skippedDot.row == sibling.row)
												{
													skippedDot.select();
													if (settingMode)
														inputPattern += skippedDot.index;
													else
														password += skippedDot.index;
												}
											}
										}
									}
								}
								else if (sibling.row == sibling.column && lastDot.row == lastDot.column)
								{
									// Opposite corners skip dot 5: 1 and 9 here, 3 and 7 in the next case
									addIntermediateDots(lastDot.row, lastDot.column, sibling.row, sibling.column);
								}
								else if (sibling.row == lastDot.column && lastDot.row == sibling.column)
								{
									// Matches dots mirrored across the main diagonal, e.g. 3 (row
									// 1, column 3) and 7 (row 3, column 1); both deltas are 2, so
									// dot 5 is added. Neighbours such as 2 and 4 also match, but
									// their deltas of 1 add nothing.
									addIntermediateDots(sibling.row, sibling.column, lastDot.row, lastDot.column);
								}
							}

							// Appended after any skipped dot so the digits follow the path, e.g. 1
							// then 3 gives 123.
							if (settingMode)
								inputPattern += sibling.index;
							else
								password += sibling.index;

							// Keep track of this view as the new root for the future line
							startX = (int) sibling.centerX;
							startY = (int) sibling.centerY;

							lastDot = sibling;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(!settingMode)
				{
					// The attempt must equal the stored pattern digit for digit, so the same dots
					// in another order are a mismatch.
					if (inputPattern.equals(password))
					{
						if(listener!=null)
							listener.onPatternMatch();
					}
					else
					{
						if(listener!=null)
							listener.onPatternMismatch();
					}
					reset();
				}
				else
				{
					// Example: dragging 1-2-3-6 gives 1236, which is reported. Segments stay drawn
					// and settingMode stays true, so a further drag replaces the pattern until
					// resetInput is called.
					if (inputPattern.length() >= 4)
					{
						if(listener!=null)
							listener.onPatternSet(inputPattern);
						startX = startY = 0;
						touchX = touchY = 0;
					}

					else
					{
						inputPattern = "";
						startSetMode();
						// With no segments recorded, e.g. a tap with no movement, the attempt is
						// dropped without the message.
						if (segments.size() > 0)
							Toast.makeText(context, "PLEASE CONNECT AL LEAST 4 DOTS", Toast.LENGTH_SHORT).show();
						reset();
					}
				}
				break;
			default:
				return true;
		}
		invalidate();
		// Returning true from ACTION_DOWN is what makes this view receive the following MOVE and
		// UP events.
		return true;
	}

	// Selects the centre dot skipped by a diagonal move
	public final void addIntermediateDots(int row, int column, int row2, int column2)
	{
		// Both deltas must be 2, so only opposite corners select anything, and the dot found at
		// row |deltaRow| and column |deltaColumn| is dot 5. E.g. 9 to 1 gives deltas 2 and 2.
		float deltaRow = row - row2;
		if (Math.abs(deltaRow) > 1)
		{

			float deltaColumn = column - column2;
			if (Math.abs(deltaColumn) > 1)
			{

				for (DotButton dot : dots)
				{
					if (dot.row == Math.abs(deltaRow) && dot.column == Math.abs(deltaColumn))
					{
						dot.select();

						if (settingMode)
							inputPattern += dot.index;
						else
							password += dot.index;
					}
				}
			}

		}
	}

	/**
	 * Without a listener the gesture still updates the pattern state, but no result is reported.
	 */
	public void setListener(DotListener listener)
	{
		this.listener = listener;
	}
}
