// Stand-in for Yoga's YogaNode (not the real library): only a type here; the shadow node does the measuring.
package com.facebook.yoga;

public abstract class YogaNode {
}
