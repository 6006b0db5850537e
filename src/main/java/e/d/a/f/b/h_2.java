package e.d.a.f.b;

/** Told the colour each time the wheel's colour changes. */
public interface h_2 {
    void a(int color);
}
