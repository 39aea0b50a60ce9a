package com.sytavik.libbecommoncollage;

/**
 * The collage's shared settings: the shadow, the chosen template, the frame widths and the corner
 * radius that a newly chosen template takes. TemplateView keeps the widths and radius current.
 */
public class ShadowState {
	private static boolean enabled = false;
	private static int templateIndex = 0;
	private static int outerFrameWidth = 0;
	private static int innerFrameWidth = 0;
	private static int cornerRadius = 0;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		ShadowState.enabled = enabled;
	}

	/** The shadow of the collage's pictures. */
	public static boolean getShadow() {
		return enabled;
	}

	/** The shadow of the template list's icons, which follows the collage's. */
	public static boolean getListShadow() {
		return enabled;
	}

	public static int getTemplateIndex() {
		return templateIndex;
	}

	public static void setTemplateIndex(int index) {
		templateIndex = index;
	}

	public static int getOuterFrameWidth() {
		return outerFrameWidth;
	}

	public static void setOuterFrameWidth(int width) {
		outerFrameWidth = width;
	}

	public static int getInnerFrameWidth() {
		return innerFrameWidth;
	}

	public static void setInnerFrameWidth(int width) {
		innerFrameWidth = width;
	}

	public static int getCornerRadius() {
		return cornerRadius;
	}

	public static void setCornerRadius(int radius) {
		cornerRadius = radius;
	}
}
