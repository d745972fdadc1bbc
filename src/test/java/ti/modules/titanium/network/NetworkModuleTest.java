/*
 * Checks the Network module from scripts: its status properties against their getters, encoding
 * and decoding against the script's global functions, the errors for malformed input and missing
 * arguments, and the Socket namespace's constants.
 */
package ti.modules.titanium.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.appcelerator.titanium.ScriptTestCase;
import org.junit.jupiter.api.Test;

class NetworkModuleTest extends ScriptTestCase
{
	@Test
	void networkStatusAgrees()
	{
		assertEquals("true", eval("var n = Network; n.networkType === n.getNetworkType()"
			+ " && n.networkTypeName === n.getNetworkTypeName() && n.online === n.getOnline()"
			+ " && n.online === (n.networkTypeName === 'LAN') && ['NONE', 'LAN', 'UNKNOWN'][n.networkType] === n.networkTypeName"));
	}

	@Test
	void encodeAndDecodeRoundTripThroughModuleAndGlobals()
	{
		// The string mixes ASCII reserved characters, two- and three-byte characters, and two
		// surrogate pairs, each of which must become a four-byte escape. It ends with the
		// characters that stay unescaped.
		eval("var s = \"a b&c/é€😀\\uD876\\uDC00-_.!~*'()+=?#\"");
		assertEquals("a%20b%26c%2F%C3%A9%E2%82%AC%F0%9F%98%80%F0%AD%A0%80-_.!~*'()%2B%3D%3F%23", eval("Network.encodeURIComponent(s)"));
		assertEquals("true", eval("encodeURIComponent(s) === Network.encodeURIComponent(s)"));
		assertEquals("true", eval("decodeURIComponent(encodeURIComponent(s)) === s && Network.decodeURIComponent(Network.encodeURIComponent(s)) === s"));
		// '+' is not a space to this decoder, so it stays as it is.
		assertEquals("a+b € x", eval("decodeURIComponent('a+b%20%E2%82%AC%20x')"));
	}

	@Test
	void malformedEscapesAreScriptErrors()
	{
		// The escapes cover every kind of failure: one that is too short, one with bad hex, a
		// truncated sequence, an overlong form and a byte that is never valid. The last argument
		// names the escape that failed.
		for (String escape : new String[] { "%", "%4", "%zz", "%E2%82", "%C0%AF", "%FF" }) {
			assertEquals("URI malformed", eval("try { decodeURIComponent('" + escape + "'); 'decoded' } catch (e) { e.message }"), escape);
		}
		assertEquals("URI malformed", eval("try { encodeURIComponent('\\uD800'); } catch (e) { e.message }"));
	}

	@Test
	void missingArgumentIsRaisedToTheScript()
	{
		assertEquals("encodeURIComponent: Invalid number of arguments. Expected 1 but got 0",
			eval("try { Network.encodeURIComponent(); } catch (e) { e.message }"));
	}

	@Test
	void socketModuleConstants()
	{
		assertEquals("1 2 3 4 5 true", eval("var S = Network.Socket; [S.INITIALIZED, S.CONNECTED, S.LISTENING, S.CLOSED, S.ERROR,"
			+ " S === Network.Socket].join(' ')"));
	}
}
