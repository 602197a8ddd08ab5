// Stand-in for the pay SDK's order query listener.
package c.b;

public interface QListener
{
	void succeed(String status);

	void fail(int code, String msg);
}
