package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.e_2;
import androidx.lifecycle.j_2;

import java.util.Map;

public final class b_2 {
  public final c_2 a;
  public final a_2 b;

  public b_2(c_2 owner) {
    a = owner;
    b = new a_2();
  }

  /**
   * Must run once, while the owner is still INITIALIZED. A second call throws.
   */
  public void a(Bundle savedState) {
    e_2 lifecycle = a.a();
    if (((j_2) lifecycle).b != e_2.c_2.INITIALIZED) {
      throw new IllegalStateException(
          "Restarter must be created only during owner's initialization stage");
    }

    lifecycle.a(new Recreator(a));
    a_2 registry = b;
    if (registry.c) {
      throw new IllegalStateException("SavedStateRegistry was already restored.");
    }
    // A null savedState leaves the restored bundle unset.
    if (savedState != null) {
      registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
    }
    lifecycle.a(new SavedStateRegistry$1(registry));
    registry.c = true;
  }

  public void b(Bundle outBundle) {
    a_2 registry = b;
    Bundle components = new Bundle();
    // Restored state is copied first so entries without a live provider survive. Live providers
    // then overwrite matching keys.
    Bundle restoredState = registry.b;
    if (restoredState != null) {
      components.putAll(restoredState);
    }
    k.b_2.d_2 iterator = registry.a.d();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      components.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
    }
    outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
  }
}
