/*
 * Tooltip label set in a font two points smaller than the JFace text font, with two pixels of
 * margin on each side. The constructor truncates long text at once through getSubStringText, which
 * caches its result until invalidate clears it. The font created here is released in dispose.
 */
package com.lanronia.diagram.ui.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class TooltipFigure extends Label {

	private Font font;
	private String subStringText;
	
	public TooltipFigure(String text) {
		super(text);
		FontData fontData = JFaceResources.getTextFont().getFontData()[0];
        fontData.setHeight(fontData.getHeight() - 2);
        font = new Font(Display.getDefault(), fontData);
        
		setFont(font);
		setBorder(new MarginBorder(0, 2, 0, 2));
		
		// Called for its side effect: overly long text is cut down before the label is first
		// shown.
		getSubStringText();
	}
	
	public void dispose() {
		if (font != null && !font.isDisposed()) {
			font.dispose();
		}
	}

	/**
	 * Text with 25 or more line breaks keeps its first 25 lines, followed by "...". The result is
	 * cached until invalidate.
	 */
	public String getSubStringText() {
		if(subStringText == null) {
			subStringText = getText();
			
			int index = subStringText.indexOf('\n');
			int lastFoundIndex = index;
			int hintCount = 0;
			
			// Counts line breaks, stopping at 25, with lastFoundIndex left on the last one
			// counted. Example: text with 30 breaks reaches hintCount 25, so everything before the
			// 25th break is kept and a new line with "..." is added; text with 24 breaks stays
			// unchanged.
			while (index != -1 && hintCount < 25) {
				hintCount++;
				
				lastFoundIndex = index;		
				index = subStringText.indexOf('\n', lastFoundIndex + 1);
			}
			
			if (hintCount >= 25) {
				String truncatedTooltip = subStringText.substring(0, lastFoundIndex) + '\n' + "...";
				// setText replaces the label's text, so the truncated form is both displayed and
				// cached.
				setText(truncatedTooltip);
				subStringText = getText();
			}
		}
		
		return subStringText;
	}
	
	@Override
	public void invalidate() {
		subStringText = null;
		super.invalidate();
	}
}
