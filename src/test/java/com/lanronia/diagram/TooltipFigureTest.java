/*
 * Checks that a tooltip figure keeps at most 25 lines of its text and adds a final "..." line when
 * it cuts, while text of exactly 25 lines stays unchanged.
 */
package com.lanronia.diagram;

import static org.junit.Assert.assertEquals;

import com.lanronia.diagram.ui.figures.TooltipFigure;

import org.junit.Test;

/** A tooltip keeps at most 25 lines, then "...". */
public class TooltipFigureTest {

	private static String lines(int count) {
		StringBuilder text = new StringBuilder("line 0");
		for (int i = 1; i < count; i++) {
			text.append('\n').append("line ").append(i);
		}
		return text.toString();
	}

	@Test
	public void truncatesAfterTwentyFiveLines() {
		TooltipFigure tooltip = new TooltipFigure(lines(30));
		assertEquals(lines(25) + "\n...", tooltip.getText());
		tooltip.dispose();

		tooltip = new TooltipFigure(lines(25));
		assertEquals(lines(25), tooltip.getText());
		tooltip.dispose();
	}
}
