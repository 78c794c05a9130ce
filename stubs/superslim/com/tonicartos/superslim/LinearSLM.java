/*
 * Small replacement for SuperSLiM's linear section (com.tonicartos.superslim), which is not served
 * here: the id that marks a row's section as a plain list, each row the whole width.
 */
package com.tonicartos.superslim;

public class LinearSLM {

    public static final int ID = 1;
}
