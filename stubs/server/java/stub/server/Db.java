package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in back-end server: the data it holds, loaded from the seed file (stubs/server/seed.json)
 * and changed in memory by the handlers. The top level is an object of tables (JSON arrays of
 * objects), e.g. "users", "banners". Callers hold {@link StubServer#LOCK} (handlers always do).
 */
public final class Db {

	private static JSONObject root = new JSONObject(true);

	private Db() {
	}

	static void load(File seed) throws IOException {
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		root = JSON.parseObject(text, Feature.OrderedField);
		// each area's tables may come in a file of its own beside it: seed-<area>.json
		File[] more = seed.getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
		if (more != null) {
			java.util.Arrays.sort(more);
			for (File f : more) {
				root.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField));
			}
		}
	}

	public static JSONObject root() {
		return root;
	}

	/** The table, made empty when the seed has none. */
	public static JSONArray table(String name) {
		JSONArray t = root.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			root.put(name, t);
		}
		return t;
	}

	/**
	 * Rows of the table whose fields equal the given values (compared as strings), e.g.
	 * where("users", "userId", id, "groupCode", code). A null value matches anything.
	 */
	public static List<JSONObject> where(String table, String... fieldValues) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			boolean match = true;
			for (int i = 0; i + 1 < fieldValues.length; i += 2) {
				String want = fieldValues[i + 1];
				if (want != null && !want.equals(row.getString(fieldValues[i]))) {
					match = false;
					break;
				}
			}
			if (match) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row that {@link #where} finds, or null. */
	public static JSONObject first(String table, String... fieldValues) {
		List<JSONObject> rows = where(table, fieldValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A copy of the row with only the given fields, in that order (a missing one is null). */
	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject out = new JSONObject(true);
		for (String f : fields) {
			out.put(f, row.get(f));
		}
		return out;
	}

	public static JSONArray pickAll(List<JSONObject> rows, String... fields) {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			out.add(pick(row, fields));
		}
		return out;
	}

	/**
	 * The app's page object: {"pageNo","pageSize","totalPage","totalResult","orderBy","order",
	 * "pageItems":[...]} holding page pageNo (from 1) of pageSize items.
	 */
	public static JSONObject page(List<?> items, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		if (pageSize < 1) {
			pageSize = 10;
		}
		int total = items.size();
		int from = Math.min((pageNo - 1) * pageSize, total);
		int to = Math.min(from + pageSize, total);
		JSONObject page = new JSONObject(true);
		page.put("pageNo", pageNo);
		page.put("pageSize", pageSize);
		page.put("totalPage", (total + pageSize - 1) / pageSize);
		page.put("totalResult", total);
		page.put("orderBy", "");
		page.put("order", "");
		page.put("pageItems", new JSONArray(new ArrayList<Object>(items.subList(from, to))));
		return page;
	}

	/** Page pageNo counted from 0, as most list screens ask: {@link #page}'s answer with that pageNo. */
	public static JSONObject page0(List<?> items, int pageNo, int pageSize) {
		pageNo = Math.max(0, pageNo);
		JSONObject page = page(items, pageNo + 1, pageSize);
		page.put("pageNo", pageNo);
		return page;
	}

	/** The time now, as the data's time fields hold it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
