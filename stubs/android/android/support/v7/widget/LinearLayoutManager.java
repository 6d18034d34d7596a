// Empty stand-in for the support library's LinearLayoutManager, which no registry reached here
// serves: RecyclerViewHorizontal only declares two fields of this type and never uses them.
package android.support.v7.widget;

/**
 * Unlike the support library's class, this extends nothing and has no Context constructor.
 */
public class LinearLayoutManager {
}
