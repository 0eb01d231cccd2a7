/*
 * Login screen adding no behaviour of its own to BackgroundActivity.
 */
package com.soltelor;

public class LoginActivity extends BackgroundActivity {
}
