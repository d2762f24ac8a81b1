package com.dranevik.russia2018.object;

/**
 * A match of the knockout tree.
 */
public class Treemap extends Match {
}
