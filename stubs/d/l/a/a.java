// Stand-in for AndroidX Fragment's transaction class: the concrete transaction made from a manager.
package d.l.a;

public class a extends s {

    public a(k manager) {
        super(manager);
    }
}
