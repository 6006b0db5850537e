package e.d.a.f.b.l.a;

/** Told the preview index and the colour picked when the dialog is confirmed. */
public interface a {
    void a(int position, int color);
}
