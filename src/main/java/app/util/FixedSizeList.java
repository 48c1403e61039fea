/*
 * An ArrayList that drops its oldest entries once add pushes it past max.
 */
package app.util;

import java.util.ArrayList;

public class FixedSizeList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private int max;

    public FixedSizeList(int max) {
        super();
        this.max = max;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // With max 3, a fourth add drops index 0.
        while (size() > max) {
            remove(0);
        }
        return true;
    }
}
