/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served here): the called
 * members only, the navigator's side.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
