/*
 * Ties a SavedStateRegistry to its owner's lifecycle. performRestore must run once, while the
 * lifecycle is still INITIALIZED: it reads the registry's nested bundle and adds its observers.
 * performSave later writes that bundle back under the same key, merged with each registered
 * provider's current state.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import androidx.arch.core.internal.SafeIterableMap;

import java.util.Map;

public final class SavedStateRegistryController {
  public final SavedStateRegistryOwner mOwner;
  public final SavedStateRegistry mRegistry;

  public SavedStateRegistryController(SavedStateRegistryOwner owner) {
    mOwner = owner;
    mRegistry = new SavedStateRegistry();
  }

  public void performRestore(Bundle savedState) {
    Lifecycle lifecycle = mOwner.getLifecycle();
    // The cast to LifecycleRegistry lets the code read the current state directly, so the
    // observers below are added before any lifecycle event has been sent.
    if (((LifecycleRegistry) lifecycle).mState != Lifecycle.State.INITIALIZED) {
      throw new IllegalStateException(
          "Restarter must be created only during owner's initialization stage");
    }

    lifecycle.addObserver(new Recreator(mOwner));
    SavedStateRegistry registry = mRegistry;
    if (registry.mRestored) {
      throw new IllegalStateException("SavedStateRegistry was already restored.");
    }
    if (savedState != null) {
      registry.mRestoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
    }
    lifecycle.addObserver(new SavedStateRegistry$1(registry));
    registry.mRestored = true;
  }

  public void performSave(Bundle outBundle) {
    SavedStateRegistry registry = mRegistry;
    Bundle components = new Bundle();
    Bundle restoredState = registry.mRestoredState;
    // Restored entries whose provider never re-registered are carried over unchanged. Because
    // putBundle runs after putAll, a live provider's state replaces the restored entry with the
    // same key.
    if (restoredState != null) {
      components.putAll(restoredState);
    }
    SafeIterableMap.IteratorWithAdditions iterator = registry.mComponents.iteratorWithAdditions();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      components.putBundle((String) entry.getKey(), ((SavedStateRegistry.SavedStateProvider) entry.getValue()).saveState());
    }
    outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
  }
}
