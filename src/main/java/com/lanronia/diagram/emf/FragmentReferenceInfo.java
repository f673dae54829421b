package com.lanronia.diagram.emf;

/**
 * A piece of the query text that a {@link Relationship} comes from, with its start offset.
 */
public class FragmentReferenceInfo {

	private int start;
	private String text;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
