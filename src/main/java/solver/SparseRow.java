/*
 * Keeps the row's coefficients in parallel arrays, where each slot holds a variable id, its
 * coefficient and the index of the next slot. Inserts find the last entry with a smaller id to
 * link after. They then pick a free slot from the tail hint, from a scan for freed slots, or by
 * doubling the arrays. Every add or remove also updates the variable's usage count and, where
 * asked, its link to the owning row. Ids are resolved back to variables through the shared pool.
 */
package solver;

import java.util.Arrays;

// Sparse row of coefficients, stored as a linked list over parallel arrays and kept sorted by variable id.
public class SparseRow implements ArrayRow.ArrayRowVariables {

    /**
     * size counts the linked entries and also bounds every traversal. capacity is the current
     * array length and doubles on growth.
     */
    public int size = 0, capacity = 8;
    /**
     * A slot whose id is -1 was freed by removeVariable and may be reused, and nextIndex holds -1
     * at the end of the list.
     */
    public int[] variableIds = new int[capacity], nextIndex = new int[capacity];
    public float[] values = new float[capacity];
    /**
     * head is the first slot in id order, or -1 when the row is empty. While full is false, slots
     * 0 to tail have been handed out in turn and the next new slot is tail + 1. Once full is true,
     * tail points at the most recently freed slot instead.
     */
    public int head = -1,  tail = -1; public boolean full = false;

    public final ArrayRow row;

    public final Cache variablePool;

    public SparseRow(ArrayRow row, Cache variablePool) {
        this.row = row;
        this.variablePool = variablePool;
    }

    @Override public void divideByAmount(float amount) {
        // Float division by zero gives infinities or NaN rather than an exception.
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) values[h] /= amount;
    }

    @Override public void invert() {
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) values[h] *= -1;
    }

    /**
     * index is a position in id order, not an array slot, and an index at or past size gives 0.
     */
    @Override public float getValueAt(int index) {
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) if (s == index) return values[h];
        return 0;
    }

    /**
     * Substitutes a definition into this row. With c as the coefficient of the defined variable,
     * it removes that variable and adds c times each term of the definition. Example: row 2x + y,
     * with x defined as 3z - w, becomes y + 6z - 2w, and 2 is returned. If the variable is absent,
     * c is 0, every addition is dropped and the row is unchanged.
     */
    @Override public float addFromRow(ArrayRow definition, boolean addToPool) {
        float value = getCoefficient(definition.variable); removeVariable(definition.variable, addToPool);
        ArrayRow.ArrayRowVariables that = definition.row;
        for (int s = 0, ss = that.getSize(); s < ss; s++) {
            final SolverVariable v = that.getVariable(s);
            addVariable(v, that.getCoefficient(v) * value, addToPool);
        }
        return value;
    }

    /**
     * Returns the removed coefficient, or 0 when the variable is not in the row.
     */
    @Override public final float removeVariable(SolverVariable v, boolean removeFromRow) {
        if (head == -1) return 0;
        // replace trails one node behind h, so the matched node can be unlinked from its
        // predecessor.
        for (int h = head, s = 0, replace = -1; h != -1 && s < size; replace = h, h = nextIndex[h], s++)
            if (variableIds[h] == v.id) {
                if (h == head) head = nextIndex[h]; else nextIndex[replace] = nextIndex[h];
                if (removeFromRow) v.removeFromRow(row);
                v.usageCount--; size--;
                // Marking the slot -1 lets later inserts find it. When the arrays are full, tail
                // is pointed at the slot so the next insert reuses it directly.
                variableIds[h] = -1; if (full) tail = h;
                return values[h];
            }
        return 0;
    }

    @Override public final void clear() {
        // Each variable still found in the pool is told it has left this row. Only the list
        // markers are reset afterwards, not the slot contents.
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) {
            SolverVariable variable = ((SolverVariable[]) variablePool.variables)[variableIds[h]];
            if (variable != null)
                variable.removeFromRow(row);
        }
        // The arrays keep whatever capacity they have grown to.
        head = -1; tail = -1; full = false; size = 0;
    }

    @Override public final void setVariable(SolverVariable v, float valueIn) {
        // Setting a coefficient of exactly zero removes the entry instead of storing it.
        if (valueIn == 0) { removeVariable(v, true); return; }
        int newVariableIndex = -1;
        if (head == -1) {
            newVariableIndex = 0;
            head = 0;
            values[newVariableIndex] = valueIn;
            variableIds[newVariableIndex] = v.id;
            nextIndex[newVariableIndex] = -1;
            v.usageCount++;
            v.addToRow(row);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int candidate = -1;
        // A matching entry is overwritten in place. Otherwise candidate ends at the last entry
        // with a smaller id, and the new entry is linked after it.
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) {
            if (variableIds[h] == v.id) {
                values[h] = valueIn;
                return;
            }
            if (variableIds[h] < v.id) candidate = h;
        }
        // The slot is tail + 1 while the arrays are not full. When they are full, it is the freed
        // slot at tail if still free, else any -1 slot found by the scan, else the arrays double.
        // Example: with all 8 slots used and none freed, the entry goes to slot 8, capacity
        // becomes 16 and tail ends at 8.
        if (full) {
            newVariableIndex = tail;
            if (variableIds[tail] != -1) newVariableIndex = variableIds.length;
        } else {
            newVariableIndex = tail + 1;
        }
        if (newVariableIndex >= variableIds.length && size < variableIds.length)
            for (int h = 0; h < variableIds.length; h++)
                if (variableIds[h] == -1) {
                    newVariableIndex = h; break;
                }
        if (newVariableIndex >= variableIds.length) {
            newVariableIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = newVariableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[newVariableIndex] = v.id;
        values[newVariableIndex] = valueIn;
        if (candidate != -1) {
            nextIndex[newVariableIndex] = nextIndex[candidate];
            nextIndex[candidate] = newVariableIndex;
        } else {
            nextIndex[newVariableIndex] = head;
            head = newVariableIndex;
        }
        v.usageCount++;
        v.addToRow(row);
        size++;
        if (!full) {
            tail++;
        }
        // full is also set once every slot holds an entry, so the next insert takes the freed-slot
        // path.
        if (size >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }

    }

    @Override public boolean hasVariable(SolverVariable v) {
        if (head == -1) return false;
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++)
            if (variableIds[h] == v.id) return true;
        return false;
    }

    @Override public void addVariable(SolverVariable v, float value, boolean removeFromRow) {
        // Additions within ±0.001 of zero are dropped, and sums that land in that band count as
        // zero.
        if (value > -0.001f && value < 0.001f) return;
        if (head == -1) {
            int newVariableIndex = 0;
            head = 0;
            values[newVariableIndex] = value;
            variableIds[newVariableIndex] = v.id;
            nextIndex[newVariableIndex] = -1;
            v.usageCount++;
            v.addToRow(row);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int candidate = -1;
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++) {
            if (variableIds[h] == v.id) {
                // Example: an entry of 0.5 plus -0.4995 leaves about 0.0005, which snaps to 0 and
                // unlinks the entry.
                values[h] += value;
                if (values[h] > -0.001f && values[h] < 0.001f) {
                    values[h] = 0;
                }
                if (values[h] == 0) {
                    if (h == head) {
                        head = nextIndex[h];
                    } else {
                        // candidate is the predecessor here, because ids ascend and the walk stops
                        // at the match.
                        nextIndex[candidate] = nextIndex[h];
                    }
                    if (removeFromRow) {
                        v.removeFromRow(row);
                    }
                    if (full) {
                        tail = h;
                    }
                    v.usageCount--;
                    size--;
                }
                return;
            }
            if (variableIds[h] < v.id) {
                candidate = h;
            }
        }
        int newVariableIndex;
        // The free slot is chosen the same way as in setVariable.
        if (full) {
            newVariableIndex = tail;
            if (variableIds[tail] != -1) {
                newVariableIndex = variableIds.length;
            }
        } else {
            newVariableIndex = tail + 1;
        }
        if (newVariableIndex >= variableIds.length && size < variableIds.length) {
            for (int h = 0; h < variableIds.length; h++) {
                if (variableIds[h] == -1) {
                    newVariableIndex = h;
                    break;
                }
            }
        }
        if (newVariableIndex >= variableIds.length) {
            newVariableIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = newVariableIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[newVariableIndex] = v.id;
        values[newVariableIndex] = value;
        if (candidate != -1) {
            nextIndex[newVariableIndex] = nextIndex[candidate];
            nextIndex[candidate] = newVariableIndex;
        } else {
            nextIndex[newVariableIndex] = head;
            head = newVariableIndex;
        }
        v.usageCount++;
        v.addToRow(row);
        size++;
        if (!full) {
            tail++;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }

    }

    @Override public int getSize() { return size; }

    /**
     * index counts positions in id order. The id is resolved through the pool, and an out-of-range
     * index gives null.
     */
    @Override public SolverVariable getVariable(int index) {
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++)
            if (s == index) return ((SolverVariable[]) variablePool.variables)[variableIds[h]];
        return null;
    }

    @Override public final float getCoefficient(SolverVariable v) {
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++)
            if (variableIds[h] == v.id) return values[h];
        return 0;
    }

    /**
     * Lists the entries in id order, each written as an arrow, the coefficient and the variable.
     */
    @Override public String toString() {
        String result = "";
        for (int h = head, s = 0; h != -1 && s < size; h = nextIndex[h], s++)
            result += " -> " + values[h] + " : " + ((SolverVariable[]) variablePool.variables)[variableIds[h]];
        return result;
    }
}
