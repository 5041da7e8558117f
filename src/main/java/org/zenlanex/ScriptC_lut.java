/*
 * Java binding for a RenderScript script loaded from the resource named lut. It exposes the
 * script's globals through setters that push each value into the script and also cache it locally,
 * a per-cell kernel over four-byte allocations, and one invokable function. Callers push the LUT
 * sizes, depths, intensity, distortion and allocation globals, then either run forEach_root on an
 * input/output pair or call invoke_filter. Getters return only the Java-side cache, so they
 * reflect the last value set here, or 0/null if the value was never set.
 */
package org.zenlanex;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Each exported variable has four members that must stay aligned by name: an index constant, a
 * cached field, a synchronized setter with a getter, and a FieldID factory.
 */
public class ScriptC_lut extends ScriptC {
    private static final String __rs_resource_name = "lut";

    /**
     * Slot numbers into the script's export tables must match the script's own order, so the
     * variable slots run 0 to 10 regardless of the alphabetical order they are declared in.
     */
    private static final int mExportForEachIdx_root = 0;

    private static final int mExportFuncIdx_filter = 0;

    /**
     * setVar and createFieldID address globals only by these numbers, so a wrong number would
     * write or bind a different global.
     */
    private static final int mExportVarIdx_columnDepth = 8;
    private static final int mExportVarIdx_gIn = 1;
    private static final int mExportVarIdx_gOut = 2;
    private static final int mExportVarIdx_gPreset = 0;
    private static final int mExportVarIdx_gScript = 3;
    private static final int mExportVarIdx_intensity = 10;
    private static final int mExportVarIdx_lutHeight = 5;
    private static final int mExportVarIdx_lutWidth = 4;
    private static final int mExportVarIdx_rgbDistortion = 9;
    private static final int mExportVarIdx_rowDepth = 7;
    private static final int mExportVarIdx_sideSize = 6;

    /**
     * Copies of the last values passed to the setters; nothing here reads values back from the
     * script.
     */
    private int mExportVar_columnDepth;
    private Allocation mExportVar_gIn;
    private Allocation mExportVar_gOut;
    private Allocation mExportVar_gPreset;
    private Script mExportVar_gScript;
    private float mExportVar_intensity;
    private int mExportVar_lutHeight;
    private int mExportVar_lutWidth;
    private int mExportVar_rgbDistortion;
    private int mExportVar_rowDepth;
    private int mExportVar_sideSize;

    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_SCRIPT;
    private Element __ALLOCATION;
    private Element __SCRIPT;
    private Element __I32;
    private Element __F32;
    private Element __U8_4;

    public ScriptC_lut(RenderScript rs) {
        // Loads the script by resource name with separate 32-bit and 64-bit code taken from
        // lutBitCode, then creates the element descriptors used for type checks.
        super(rs, __rs_resource_name, lutBitCode.getBitCode32(), lutBitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(rs);
        __SCRIPT = Element.SCRIPT(rs);
        __I32 = Element.I32(rs);
        __F32 = Element.F32(rs);
        __U8_4 = Element.U8_4(rs);
    }

    /**
     * Launches over the full extent of ain, because no launch options are passed.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, LaunchOptions sc) {
        // Both allocations must hold four unsigned 8-bit channels per cell, as an ARGB_8888 bitmap
        // allocation does; any other element fails before launch.
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        // Shapes must agree on count, every axis, faces and mipmaps; for example, a 640x480 input
        // with a 480x640 output has the same count but fails on X.
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY() || t0.getZ() != t1.getZ() || t0.hasFaces() != t1.hasFaces() || t0.hasMipmaps() != t1.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Uses kernel slot 0 with no user data; sc may narrow the launch range, or be null for the
        // whole allocation.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

    public FieldID getFieldID_columnDepth() {
        // The FieldID factories identify a global by slot so it can be connected inside a script
        // group.
        return createFieldID(mExportVarIdx_columnDepth, null);
    }

    public FieldID getFieldID_gIn() {
        return createFieldID(mExportVarIdx_gIn, null);
    }

    public FieldID getFieldID_gOut() {
        return createFieldID(mExportVarIdx_gOut, null);
    }

    public FieldID getFieldID_gPreset() {
        return createFieldID(mExportVarIdx_gPreset, null);
    }

    public FieldID getFieldID_gScript() {
        return createFieldID(mExportVarIdx_gScript, null);
    }

    public FieldID getFieldID_intensity() {
        return createFieldID(mExportVarIdx_intensity, null);
    }

    public FieldID getFieldID_lutHeight() {
        return createFieldID(mExportVarIdx_lutHeight, null);
    }

    public FieldID getFieldID_lutWidth() {
        return createFieldID(mExportVarIdx_lutWidth, null);
    }

    public FieldID getFieldID_rgbDistortion() {
        return createFieldID(mExportVarIdx_rgbDistortion, null);
    }

    public FieldID getFieldID_rowDepth() {
        return createFieldID(mExportVarIdx_rowDepth, null);
    }

    public FieldID getFieldID_sideSize() {
        return createFieldID(mExportVarIdx_sideSize, null);
    }

    public KernelID getKernelID_root() {
        // Builds a KernelID from the same slot as forEach_root so the kernel can be used in a
        // script group.
        return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    public int get_columnDepth() {
        return mExportVar_columnDepth;
    }

    public Allocation get_gIn() {
        return mExportVar_gIn;
    }

    public Allocation get_gOut() {
        return mExportVar_gOut;
    }

    public Allocation get_gPreset() {
        return mExportVar_gPreset;
    }

    public Script get_gScript() {
        return mExportVar_gScript;
    }

    public float get_intensity() {
        return mExportVar_intensity;
    }

    public int get_lutHeight() {
        return mExportVar_lutHeight;
    }

    public int get_lutWidth() {
        return mExportVar_lutWidth;
    }

    public int get_rgbDistortion() {
        return mExportVar_rgbDistortion;
    }

    public int get_rowDepth() {
        return mExportVar_rowDepth;
    }

    public int get_sideSize() {
        return mExportVar_sideSize;
    }

    public void invoke_filter() {
        // Runs the exported function in slot 0 with no arguments.
        invoke(mExportFuncIdx_filter);
    }

    public synchronized void set_columnDepth(int v) {
        // Pushes the value into the script first and updates the cache after; the synchronized
        // modifier keeps that pair from interleaving with another setter on this object.
        setVar(mExportVarIdx_columnDepth, v);
        mExportVar_columnDepth = v;
    }

    public synchronized void set_gIn(Allocation v) {
        setVar(mExportVarIdx_gIn, v);
        mExportVar_gIn = v;
    }

    public synchronized void set_gOut(Allocation v) {
        setVar(mExportVarIdx_gOut, v);
        mExportVar_gOut = v;
    }

    public synchronized void set_gPreset(Allocation v) {
        setVar(mExportVarIdx_gPreset, v);
        mExportVar_gPreset = v;
    }

    public synchronized void set_gScript(Script v) {
        // Stores a reference to another script in the global, following the same push-then-cache
        // order.
        setVar(mExportVarIdx_gScript, v);
        mExportVar_gScript = v;
    }

    public synchronized void set_intensity(float v) {
        setVar(mExportVarIdx_intensity, v);
        mExportVar_intensity = v;
    }

    public synchronized void set_lutHeight(int v) {
        setVar(mExportVarIdx_lutHeight, v);
        mExportVar_lutHeight = v;
    }

    public synchronized void set_lutWidth(int v) {
        setVar(mExportVarIdx_lutWidth, v);
        mExportVar_lutWidth = v;
    }

    public synchronized void set_rgbDistortion(int v) {
        setVar(mExportVarIdx_rgbDistortion, v);
        mExportVar_rgbDistortion = v;
    }

    public synchronized void set_rowDepth(int v) {
        setVar(mExportVarIdx_rowDepth, v);
        mExportVar_rowDepth = v;
    }

    public synchronized void set_sideSize(int v) {
        setVar(mExportVarIdx_sideSize, v);
        mExportVar_sideSize = v;
    }
}
