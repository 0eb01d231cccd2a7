// Stand-in for Yoga's YogaMeasureFunction (not the real library): measures a node, answering YogaMeasureOutput.make(..).
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
