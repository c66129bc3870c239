package com.soldevik.pinlife.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of the pictures picked for the post being written (at most 4).
 */
public class Bimp {

	public static List<String> paths = new ArrayList<String>();
}
