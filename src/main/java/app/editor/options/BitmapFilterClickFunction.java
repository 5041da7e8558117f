/*
 * Adapts a two-argument callback to EditorActivity.onBitmapFilterClick on one bound activity:
 * apply unboxes the item and position, forwards them, and returns Unit.
 */
package app.editor.options;

import app.effect.EffectItem;

import app.function.Func2;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import org.zenlanex.editor.view.EditorActivity;

public final class BitmapFilterClickFunction extends FunctionReferenceImpl implements Func2 {

    public BitmapFilterClickFunction(Object receiver) {
        super(2, receiver, EditorActivity.class, "onBitmapFilterClick", "onBitmapFilterClick(Lorg/zenlanex/editor/model/filters/items/BitmapFilterItem;I)V", 0);
    }

    @Override
    public Object apply(Object item, Object position) {
        EffectItem effectItem = (EffectItem) item;
        int index = ((Number) position).intValue();
        // Rejects a null item with a NullPointerException naming effectItem; a null position
        // already fails at the unboxing above.
        Intrinsics.checkNotNullParameter(effectItem, "effectItem");
        ((EditorActivity) this.receiver).onBitmapFilterClick(effectItem, index);
        return Unit.INSTANCE;
    }
}
