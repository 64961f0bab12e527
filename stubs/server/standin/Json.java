// Stand-in for the app's server, written for tests and local runs: a tiny JSON writer.
package standin;

import java.util.Collection;
import java.util.Map;

final class Json {

	private Json() {
	}

	// Already rendered JSON text, inserted as is.
	static final class Raw {
		final String text;

		Raw(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	// Object from key, value, key, value, ...; values as in value().
	static Raw obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (i > 0) sb.append(',');
			sb.append(str((String) kv[i])).append(':').append(value(kv[i + 1]));
		}
		return new Raw(sb.append('}').toString());
	}

	// Object from a map, all values as strings.
	static Raw obj(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 1) sb.append(',');
			sb.append(str(e.getKey())).append(':').append(str(e.getValue()));
		}
		return new Raw(sb.append('}').toString());
	}

	// Strings are quoted, numbers and Raw go as is, collections become arrays.
	static String value(Object v) {
		if (v == null) return "null";
		if (v instanceof String) return str((String) v);
		if (v instanceof Number || v instanceof Raw) return v.toString();
		if (v instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (Collection<?>) v) {
				if (sb.length() > 1) sb.append(',');
				sb.append(value(o));
			}
			return sb.append(']').toString();
		}
		throw new IllegalArgumentException("no JSON form for " + v.getClass());
	}

	// Quoted string with quotes, backslash and control characters escaped.
	static String str(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
