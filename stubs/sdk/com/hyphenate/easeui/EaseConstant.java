/*
 * Stand-in for the Hyphenate EaseUI kit's EaseConstant, which no registry serves as a jar.
 * Constant extends it; the app uses none of its members.
 */
package com.hyphenate.easeui;

public class EaseConstant {

}
