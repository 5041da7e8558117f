/*
 * Adapts a two-argument callback to EditorActivity.onBitmapFilterClick on one bound activity, and
 * is the variant that BitmapFilterSetupEnabled hands to populateList; apply unboxes item and
 * position, forwards them, and returns Unit.
 */
package app.editor.options;

import app.effect.EffectItem;

import app.function.Func2;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

public final class BitmapFilterClickFunctionForced extends FunctionReferenceImpl implements Func2 {

    public BitmapFilterClickFunctionForced(Object receiver) {
        super(2, receiver, EditorActivity.class, "onBitmapFilterClick", "onBitmapFilterClick(Lorg/zenlanex/editor/model/filters/items/BitmapFilterItem;I)V", 0);
    }

    @Override
    public Object apply(Object item, Object position) {
        EffectItem effectItem = (EffectItem) item;
        // Position must be a non-null Number; for example a boxed Integer 3 becomes index 3.
        int index = ((Number) position).intValue();
        Intrinsics.checkNotNullParameter(effectItem, "effectItem");
        ((EditorActivity) this.receiver).onBitmapFilterClick(effectItem, index);
        return Unit.INSTANCE;
    }
}
