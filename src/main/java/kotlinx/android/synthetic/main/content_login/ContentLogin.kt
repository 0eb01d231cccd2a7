/*
 * Four fragment extension getters, each finding its view by id inside requireView() on every read,
 * so they throw before onCreateView returns or after the view is destroyed.
 */
package kotlinx.android.synthetic.main.content_login

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.soltelor.R

// The views of layout content_login that LoginFragment uses.
val Fragment.phone: EditText get() = requireView().findViewById(R.id.phone)
val Fragment.phone_del: ImageView get() = requireView().findViewById(R.id.phone_del)
val Fragment.password: EditText get() = requireView().findViewById(R.id.password)
val Fragment.switch_password: ImageView get() = requireView().findViewById(R.id.switch_password)
