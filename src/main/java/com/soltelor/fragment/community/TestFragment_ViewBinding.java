/*
 * Wires ten tab views of the test fragment to a single onViewClick(View) handler. The same find,
 * store and attach steps repeat for each tab, one through ten. The fragment gets no view fields,
 * so the ten stored references here exist only for unbind(). unbind() clears all ten listeners and
 * references after its one-shot guard.
 */
package com.soltelor.fragment.community;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltelor.R;

public final class TestFragment_ViewBinding implements Unbinder {
  private TestFragment target;

  private View tab1View;

  private View tab2View;

  private View tab3View;

  private View tab4View;

  private View tab5View;

  private View tab6View;

  private View tab7View;

  private View tab8View;

  private View tab9View;

  private View tab10View;

  /**
   * All ten IDs must exist in the source layout. The first missing one throws and ends
   * construction, so the remaining tabs get no listener.
   */
  @UiThread
  public TestFragment_ViewBinding(final TestFragment target, View source) {
    this.target = target;

    // Reusing one local keeps the steps the same for every tab. Only the field assignment differs
    // between them.
    View view;
    // Each tab gets its own debouncing listener. A click on one tab does not hold back a click on
    // a different tab.
    view = Utils.findRequiredView(source, R.id.tab1, "method 'onViewClick'");
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "method 'onViewClick'");
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab3, "method 'onViewClick'");
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab4, "method 'onViewClick'");
    tab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab5, "method 'onViewClick'");
    tab5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab6, "method 'onViewClick'");
    tab6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab7, "method 'onViewClick'");
    tab7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab8, "method 'onViewClick'");
    tab8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab9, "method 'onViewClick'");
    tab9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The last tab follows the same steps. Adding an eleventh would need a new field, a lookup
    // here and a matching clear in unbind().
    view = Utils.findRequiredView(source, R.id.tab10, "method 'onViewClick'");
    tab10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // On the second call, target is null, so this throws before any tab fields are dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before each field is set to null, since the view reference is needed
    // to reach setOnClickListener.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    tab4View.setOnClickListener(null);
    tab4View = null;
    tab5View.setOnClickListener(null);
    tab5View = null;
    tab6View.setOnClickListener(null);
    tab6View = null;
    tab7View.setOnClickListener(null);
    tab7View = null;
    tab8View.setOnClickListener(null);
    tab8View = null;
    tab9View.setOnClickListener(null);
    tab9View = null;
    // After the final tab is cleared, every stored view is null and the binding holds no reference
    // to the fragment.
    tab10View.setOnClickListener(null);
    tab10View = null;
  }
}
