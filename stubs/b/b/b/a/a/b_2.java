// Stand-in for the ads library's ad listener, which no registry serves here. a() runs when the
// ad closes.
package b.b.b.a.a;

public class b_2 {

    public void a() {
    }
}
