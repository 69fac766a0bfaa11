/*
 * Paints a calculator button as a rounded, bevelled shape filled with a vertical gradient, then
 * draws either its icon or its text on top. paint calls paintButton for the background first and
 * lays out the content inside the insets with SwingUtilities. paintText shifts the label while the
 * button is held down. Gradient and disabled colours come from UIManager under the PlafConstants
 * keys, with fixed fallback colours when a key is absent. getPreferredSize sizes the button around
 * its content with padding and a minimum height.
 */
package com.tallezo.calc.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * The UI for a CalcButton
 */
public class CalcButtonUI
	extends BasicButtonUI
{

	/**
	 * The shift applies only while the button is both pressed and armed, so dragging the pointer
	 * off a held button puts the text back. The -1 mnemonic index draws no underline, and the
	 * baseline is the top of textRect plus the font ascent.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		ButtonModel model = b.getModel();
		Font font = b.getFont();

		if ( model.isPressed() && model.isArmed() )
		{
			this.setTextShiftOffset();
		}
		else
		{
			this.clearTextShiftOffset();
		}

		FontMetrics fm = b.getFontMetrics( font );
		if (model.isEnabled()) {
			g.setColor( b.getForeground() );
		} else {
			Color disabledText = UIManager.getColor( PlafConstants.DISABLED_TEXT );
			if (disabledText == null) {
				disabledText = Color.gray;
			}
			g.setColor( disabledText );
		}
		BasicGraphicsUtils.drawStringUnderlineCharAt( g, text, -1,
		                                              textRect.x + this.getTextShiftOffset(),
		                                              textRect.y + fm.getAscent() + this.getTextShiftOffset() );
	}


	/**
	 * Nothing is drawn for a button that is not showing. When an icon is set, only the icon is
	 * painted and the text is skipped.
	 */
	public void paint( Graphics g, JComponent c )
	{
		if ( c.isShowing() == true )
		{
			this.paintButton( g, c );

			AbstractButton b = (AbstractButton) c;
			Insets i = c.getInsets();
			Icon icon = b.getIcon();
			String text = b.getText();
			Font f = b.getFont();
			g.setFont( f );
			FontMetrics fm = b.getFontMetrics(f);

			Rectangle iconRect = new Rectangle();
			Rectangle textRect = new Rectangle();
			Rectangle viewRect = new Rectangle();

			viewRect.x = i.left;
			viewRect.y = i.top;
			viewRect.width = b.getWidth() - ( i.right + viewRect.x );
			viewRect.height = b.getHeight() - ( i.bottom + viewRect.y );

			text = SwingUtilities.layoutCompoundLabel( c,
			                                           fm,
			                                           text,
			                                           icon,
			                                           b.getVerticalAlignment(),
			                                           b.getHorizontalAlignment(),
			                                           b.getVerticalTextPosition(),
			                                           b.getHorizontalTextPosition(),
			                                           viewRect,
			                                           iconRect,
			                                           textRect,
			                                           0);

			if ( icon != null )
			{
				this.paintIcon( g, b, iconRect );
			}
			else
			{
				this.paintText( g, b, textRect, text );
			}
		}
	}

	/**
	 * Draws three stacked rounded rectangles, and draws nothing when given a Graphics that is not
	 * a Graphics2D. The antialiasing hint is set on the caller's Graphics, so it stays in effect
	 * for the text that paint draws afterwards.
	 */
	public void paintButton( Graphics g, JComponent c )
	{
		if ( g instanceof Graphics2D )
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

			AbstractButton b = (AbstractButton) c;
			ButtonModel model = b.getModel();
			Insets insets = c.getInsets();

			double x1 = 0 + insets.left;
			double y1 = 0 + insets.top;
			double width = c.getWidth() - ( insets.right + insets.left );
			double height = c.getHeight() - ( insets.bottom + insets.top );

			double arcLength = 7;

			RoundRectangle2D outlineRectangle = new RoundRectangle2D.Double( x1, y1, width, height, arcLength, arcLength );
			double inset = 2.0;
			double innerWidth = width - inset;
			double innerHeight = height - inset;

			RoundRectangle2D.Double fillRectangle = new RoundRectangle2D.Double( x1 + inset, y1 + inset, innerWidth, innerHeight, arcLength, arcLength );

			Point2D.Double top = new Point2D.Double( outlineRectangle.getX() + outlineRectangle.getWidth() / 2.0 , outlineRectangle.getY() );
			// The gradient runs down from the top centre by the full component height rather than
			// the inset height.
			Point2D.Double bottom = new Point2D.Double( outlineRectangle.getX() + outlineRectangle.getWidth() / 2.0, outlineRectangle.getY() + c.getHeight() );
			Color gradientHighlight = null;
			Color gradientShadow = null;
			Color darkEdge = Color.black;
			Color lightEdge = Color.white;
			Color highlightText = null;

			Paint paint = null;
			if ( model.isEnabled() )
			{
				// Pressed takes precedence over rollover. If either colour of the chosen pair is
				// missing, both are replaced by the default pair, so the gradient never mixes
				// sources.
				if ( model.isPressed() )
				{   // Pressed
					gradientHighlight = UIManager.getColor( PlafConstants.GRADIENT_HIGHLIGHT + PlafConstants.PRESSED );
					gradientShadow = UIManager.getColor( PlafConstants.GRADIENT_SHADOW + PlafConstants.PRESSED );
				}
				else if ( model.isRollover() )
				{   // Selected
					gradientHighlight = UIManager.getColor( PlafConstants.GRADIENT_HIGHLIGHT + PlafConstants.SELECTED );
					gradientShadow = UIManager.getColor( PlafConstants.GRADIENT_SHADOW + PlafConstants.SELECTED );
				}
				else
				{   // Default
					gradientHighlight = UIManager.getColor( PlafConstants.GRADIENT_HIGHLIGHT );
					gradientShadow = UIManager.getColor( PlafConstants.GRADIENT_SHADOW );
				}

				if ( ( gradientHighlight == null ) || ( gradientShadow == null ) )
				{
					gradientHighlight = PlafConstants.DEFAULT_COLOR_HIGHLIGHT;
					gradientShadow = PlafConstants.DEFAULT_COLOR_SHADOW;
				}

				paint = new GradientPaint( top, gradientHighlight, bottom, gradientShadow, false );
			}
			else
			{
				paint = UIManager.getColor( PlafConstants.DISABLED_BUTTON );

				if ( paint == null )
				{
					//disabled button color
					paint = PlafConstants.DEFAULT_COLOR_DISABLED;
				}
			}

			if ( model.isPressed() )
			{
				g2.setColor( darkEdge );
				g2.fill( outlineRectangle );
				g2.setColor( lightEdge );
				g2.fill( fillRectangle );
			}
			else
			{
				g2.setColor( lightEdge );
				g2.fill( outlineRectangle );
				g2.setColor( darkEdge );
				g2.fill( fillRectangle );
			}

			// The gradient sits one pixel up and left of the inner fill, leaving a one-pixel band
			// of the outline colour on the top and left and one of the inner colour on the bottom
			// and right. With no insets and width 40, the outline spans 0 to 40, the inner fill 2
			// to 40 and the gradient 1 to 39. A resting button therefore gets a light top-left
			// edge and a dark bottom-right edge, and a pressed button gets the reverse.
			RoundRectangle2D.Double gradientRectangle = new RoundRectangle2D.Double( x1 + inset - 1, y1 + inset - 1, innerWidth, innerHeight, arcLength, arcLength );
			g2.setPaint( paint );
			g2.fill( gradientRectangle );
		}
	}

	/**
	 * Clamps a degree value to 0..360 and scales it to the 0..1 range used for an HSB hue, so 180
	 * gives 0.5 and 400 gives 1.0.
	 */
	public float getHSBPart( int value )
	{
		float returnValue;

		if ( value > 360 )
		{
			value = 360;
		}

		else if ( value < 0 )
		{
			value = 0;
		}

		returnValue = (float) value / 360;

		return returnValue;
	}

	public Dimension getPreferredSize( JComponent c )
	{
		AbstractButton b = (AbstractButton) c;
		Insets i = c.getInsets();
		Icon icon = b.getIcon();
		String text = b.getText();
		FontMetrics fm = b.getFontMetrics( b.getFont() );

		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Rectangle viewRect = new Rectangle(Short.MAX_VALUE, Short.MIN_VALUE);

		text = SwingUtilities.layoutCompoundLabel( c,
		                                           fm,
		                                           text,
		                                           icon,
		                                           b.getVerticalAlignment(),
		                                           b.getHorizontalAlignment(),
		                                           b.getVerticalTextPosition(),
		                                           b.getHorizontalTextPosition(),
		                                           viewRect,
		                                           iconRect,
		                                           textRect,
		                                           0);

		// The content box grows by the insets plus 9 pixels of padding on each side and is never
		// shorter than 22. Text of 30 by 16 with insets of 2 gives 30 + 4 + 18 = 52 wide and 16 +
		// 4 = 20 high, which is raised to 22.
		Rectangle bounds = iconRect.union( textRect );

		int horizontalPadding = 9;

		bounds.width +=  i.left + i.right + 2 * horizontalPadding;
		bounds.height += i.top + i.bottom;

		int buttonHeight = 22;

		if ( bounds.height < buttonHeight )
		{
			bounds.height = buttonHeight;
		}

		return bounds.getSize();
	}
}
