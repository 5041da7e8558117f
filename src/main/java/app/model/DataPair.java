/*
 * Pairs one PrimaryModel with one SecondaryModel; both references are public and fixed once the
 * constructor runs.
 */
package app.model;

import u9.PrimaryModel;
import u9.SecondaryModel;

public final class DataPair {
    public final PrimaryModel left;
    public final SecondaryModel right;

    public DataPair(PrimaryModel left, SecondaryModel right) {
        this.left = left;
        this.right = right;
    }
}
