// Stand-in for the book server the app talks to (Service/post.aspx, Service/UploadRecord.ashx and
// the book files): a small loopback HTTP server working from its own catalogue.json.
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BookServer {
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject cat;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Device> devices = new HashMap<>();
	private final List<String[]> feedback = new ArrayList<>(); // device, message, answer
	private final List<Map<String, byte[]>> uploads = new ArrayList<>();
	private final Map<Integer, Integer> counts = new HashMap<>();

	private static class Device {
		int points;
		boolean synced;
		String userId = "";
		String loginDay = "";
		Set<Integer> bought = new HashSet<>();
	}

	public static BookServer start(int port) throws IOException {
		return new BookServer(port);
	}

	private BookServer(int port) throws IOException {
		InputStream in = BookServer.class.getResourceAsStream("catalogue.json");
		byte[] data = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/bookserver/catalogue.json"));
		if (in != null) in.close();
		try {
			cat = new JSONObject(new String(data, UTF_8));
			JSONArray books = cat.getJSONArray("books");
			for (int i = 0; i < books.length(); i++) buildBook(books.getJSONObject(i));
			JSONArray fb = cat.getJSONArray("feedback");
			for (int i = 0; i < fb.length(); i++)
				feedback.add(new String[] {null, fb.getJSONObject(i).getString("msg"), fb.getJSONObject(i).getString("answer")});
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Points of the device whose request field imei is given. */
	public synchronized int points(String imei) {
		return device(imei).points;
	}

	public synchronized void setPoints(String imei, int points) {
		device(imei).points = points;
	}

	/** Feedback texts stored by command 3, oldest first. */
	public synchronized List<String> feedback() {
		List<String> list = new ArrayList<>();
		for (String[] f : feedback) if (f[0] != null) list.add(f[1]);
		return list;
	}

	/** One map per upload: part file name (or part name) to its bytes. */
	public synchronized List<Map<String, byte[]>> uploads() {
		return new ArrayList<>(uploads);
	}

	/** Statistics counted by command 12 for a count_type. */
	public synchronized int count(int type) {
		return counts.getOrDefault(type, 0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equalsIgnoreCase("Service/post.aspx")) {
				JSONObject q = new JSONObject(form(ex.getRequestURI().getRawQuery(), body).get("json"));
				reply(ex, 200, command(q).toString().getBytes(UTF_8), "application/json; charset=utf-8");
			} else if (path.equalsIgnoreCase("Service/UploadRecord.ashx")) {
				reply(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body).toString().getBytes(UTF_8),
						"application/json; charset=utf-8");
			} else if (files.containsKey(path)) {
				sendFile(ex, files.get(path), path.endsWith(".zip") ? "application/zip" : "image/png");
			} else {
				reply(ex, 404, new byte[0], "text/plain");
			}
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e).getBytes(UTF_8), "text/plain");
		}
	}

	private synchronized JSONObject command(JSONObject q) throws JSONException {
		String key = q.optString("imei");
		Device d = device(key);
		JSONObject r = new JSONObject();
		String fail = null;
		int free = 0;
		int id = q.optInt("BooksID");
		JSONObject book = book(id);
		switch (q.optInt("command_id")) {
		case 1: {
			JSONObject u = user("phone", q.optString("Phone"));
			if (u == null || !u.getString("password").equals(q.optString("Password"))) {
				fail = "手机号或密码错误";
				break;
			}
			d.userId = u.getString("id");
			r.put("UserID", d.userId);
			String today = LocalDate.now().toString();
			if (!today.equals(d.loginDay)) {
				d.loginDay = today;
				d.points += cat.getInt("loginBonus");
			}
			break;
		}
		case 2:
			r.put("listbook", list(q));
			break;
		case 3:
			feedback.add(new String[] {key, q.optString("Context"), ""});
			break;
		case 4: {
			JSONObject u = user("id", d.userId);
			r.put("Nickname", u == null ? "" : u.getString("nickname"));
			r.put("Sex", u == null ? 0 : u.getInt("sex"));
			r.put("Agegroup", u == null ? 0 : u.getInt("agegroup"));
			if (!d.synced) {
				d.synced = true;
				free = cat.getInt("freePoint");
				d.points += free;
			}
			break;
		}
		case 5: {
			int price = book == null || d.bought.contains(id) ? 0 : book.getInt("price");
			if (book == null) fail = "没有这本书";
			else if (d.points < price) fail = "您的蜂蜜不足，还差" + (price - d.points) + "个蜂蜜";
			else {
				d.points -= price;
				d.bought.add(id);
			}
			break;
		}
		case 9:
			r.put("Category", cat.getJSONArray("Category"));
			break;
		case 10:
			if (book == null) fail = "没有这本书";
			else r.put("book", describe(book));
			break;
		case 11: {
			JSONArray out = new JSONArray();
			for (int i = 0; i < feedback.size(); i++) {
				String[] f = feedback.get(i);
				if (f[0] == null || f[0].equals(key))
					out.put(new JSONObject().put("Feedbackid", i + 1).put("FeedMsg", f[1]).put("AnswerMsg", f[2]));
			}
			r.put("Appfeed", out);
			break;
		}
		case 12:
			counts.merge(q.optInt("count_type"), 1, Integer::sum);
			break;
		case 15: {
			JSONObject m = cat.getJSONObject("message");
			r.put("Title", m.getString("Title")).put("Content", m.getString("Content")).put("Info", m.getString("Info"));
			break;
		}
		case 21:
			if (book == null) fail = "没有这本书";
			else r.put("Price", book.getInt("price"));
			break;
		default:
			fail = "未知命令";
		}
		return r.put("head", head(d, fail, free));
	}

	private JSONObject head(Device d, String fail, int free) throws JSONException {
		return new JSONObject(cat.getJSONObject("head").toString()).put("isSuccess", fail == null)
				.put("failureStr", fail == null ? "" : fail).put("Point", d.points).put("Freepoint", free);
	}

	private Device device(String imei) {
		Device d = devices.get(imei);
		if (d == null) {
			d = new Device();
			d.points = cat.optInt("newDevicePoints");
			devices.put(imei, d);
		}
		return d;
	}

	private JSONObject user(String field, String value) throws JSONException {
		JSONArray us = cat.getJSONArray("users");
		for (int i = 0; i < us.length(); i++)
			if (us.getJSONObject(i).getString(field).equals(value)) return us.getJSONObject(i);
		return null;
	}

	private JSONObject book(int id) throws JSONException {
		JSONArray bs = cat.getJSONArray("books");
		for (int i = 0; i < bs.length(); i++)
			if (bs.getJSONObject(i).getInt("id") == id) return bs.getJSONObject(i);
		return null;
	}

	/**
	 * Books after the BooksID cursor (10 a page) that match TopicsID (an entry id), SearchContext (in
	 * title or summary) and Label (pairs "categoryId,entryId", entry 0 meaning the whole category).
	 */
	private JSONArray list(JSONObject q) throws JSONException {
		JSONArray out = new JSONArray(), bs = cat.getJSONArray("books");
		String search = q.optString("SearchContext");
		Matcher label = Pattern.compile("(\\d+),(\\d+)").matcher(q.optString("Label"));
		for (int i = 0; i < bs.length() && out.length() < 10; i++) {
			JSONObject b = bs.getJSONObject(i);
			String entries = "," + b.getJSONArray("entries").join(",") + ",";
			boolean ok = b.getInt("id") > q.optInt("BooksID")
					&& (q.optInt("TopicsID") <= 0 || entries.contains("," + q.optInt("TopicsID") + ","))
					&& (search.isEmpty() || (b.getString("title") + b.getString("summary")).contains(search));
			for (label.reset(); ok && label.find();)
				ok = label.group(2).equals("0") || entries.contains("," + label.group(2) + ",");
			if (ok) out.put(describe(b));
		}
		return out;
	}

	private JSONObject describe(JSONObject b) throws JSONException {
		int id = b.getInt("id"), rc = b.getInt("rc");
		String dir = "books/" + id + "/", zip = "book" + id + ".zip";
		return new JSONObject().put("Rc", rc).put("BooksID", id).put("BookName", b.getString("title"))
				.put("ButtonFileName", "coverButton.bbx").put("ButtonFileUrl", dir + "cover.png")
				.put("ZipFileName", zip).put("Zipfullurl", encodeUrl(baseUrl() + dir + zip, rc))
				.put("Zipsampleurl", encodeUrl(baseUrl() + dir + "sample/" + zip, rc))
				.put("Price", b.getInt("price")).put("Desc", b.getString("summary"))
				.put("filesize", String.format(Locale.ROOT, "%.1fKB", files.get(dir + zip).length / 1024.0))
				.put("Category", b.getString("category")).put("UpdateDate", b.getString("updateDate"))
				.put("IntroImgURL", dir + "intro.png").put("Iconurl", "").put("Isbook", 2);
	}

	/** Inverse of ApiRequest.decodeUrl: Base64 of the address with rc filler characters put in at rc. */
	static String encodeUrl(String url, int rc) {
		String b64 = Base64.getEncoder().encodeToString(url.getBytes(UTF_8));
		return b64.substring(0, rc) + new StringBuilder(b64.substring(0, rc)).reverse() + b64.substring(rc);
	}

	private JSONObject upload(String type, byte[] body) throws Exception {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		Map<String, byte[]> parts = new LinkedHashMap<>();
		for (String p : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = p.indexOf("\r\n\r\n");
			if (h < 0) continue;
			Matcher m = Pattern.compile("\\b(file)?name=\"([^\"]*)\"").matcher(p.substring(0, h));
			String name = null;
			while (m.find()) if (name == null || m.group(1) != null) name = m.group(2);
			parts.put(name, p.substring(h + 4, p.length() - 2).getBytes(ISO_8859_1));
		}
		byte[] json = parts.get("json.txt");
		synchronized (this) {
			uploads.add(parts);
			return new JSONObject().put("head",
					head(device(json == null ? "" : new JSONObject(new String(json, UTF_8)).optString("imei")), null, 0));
		}
	}

	private static Map<String, String> form(String query, byte[] body) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String s : (query + "&" + new String(body, ISO_8859_1)).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static void sendFile(HttpExchange ex, byte[] f, String type) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = f.length - 1;
		if (range != null) {
			String[] r = range.replace("bytes=", "").split("-", -1);
			from = Integer.parseInt(r[0].trim());
			if (!r[1].isBlank()) to = Math.min(to, Integer.parseInt(r[1].trim()));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
		}
		reply(ex, range == null ? 200 : 206, Arrays.copyOfRange(f, from, to + 1), type);
	}

	private static void reply(HttpExchange ex, int code, byte[] b, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** The book's zip (bookinfo.xml, pictures, sounds), its sample (the first Page pages) and cover. */
	private void buildBook(JSONObject b) throws IOException, JSONException {
		int id = b.getInt("id"), colour = Integer.parseInt(b.getString("colour"), 16);
		JSONArray pages = b.getJSONArray("pages");
		String dir = "books/" + id + "/", zip = "book" + id + ".zip";
		Map<String, byte[]> book = new LinkedHashMap<>();
		book.put("cover.png", png(96, 64, colour, b.getString("title")));
		book.put("coverButton.bbx", png(48, 64, colour, null));
		book.put("title.wav", wav(330));
		for (int i = 1; i <= pages.length(); i++) {
			book.put("p" + i + "_bg.png", png(96, 64, shade(colour, i), null));
			book.put("p" + i + "_text.png", png(96, 16, 0xffffff, pages.getString(i - 1)));
			book.put("p" + i + ".wav", wav(330 + 110 * i));
		}
		files.put(dir + zip, zip(b, book, pages.length()));
		files.put(dir + "sample/" + zip, zip(b, book, Math.min(pages.length(), cat.getJSONObject("head").getInt("Page"))));
		files.put(dir + "cover.png", book.get("cover.png"));
		files.put(dir + "intro.png", book.get("cover.png"));
	}

	private static byte[] zip(JSONObject b, Map<String, byte[]> book, int pages) throws IOException, JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<book>\n  <bookID>")
				.append(b.getInt("id")).append("</bookID>\n  <bookName>").append(b.getString("title"))
				.append("</bookName>\n  <coverFileName>cover.png</coverFileName>\n")
				.append("  <bookNameAudioFileName>title.wav</bookNameAudioFileName>\n");
		for (int i = 1; i <= pages; i++)
			xml.append("  <page>\n    <page_sn>").append(i).append("</page_sn>\n    <pic_bg>p").append(i)
					.append("_bg.png</pic_bg>\n    <pic_text>p").append(i).append("_text.png</pic_text>\n    <audio>p")
					.append(i).append(".wav</audio>\n  </page>\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.setLevel(Deflater.NO_COMPRESSION); // media stored, as in a real book: the zip has a real size
			z.putNextEntry(new ZipEntry("bookinfo.xml"));
			z.write(xml.append("</book>\n").toString().getBytes(UTF_8));
			List<String> names = new ArrayList<>(List.of("cover.png", "coverButton.bbx", "title.wav"));
			for (int i = 1; i <= pages; i++) names.addAll(List.of("p" + i + "_bg.png", "p" + i + "_text.png", "p" + i + ".wav"));
			for (String name : names) {
				z.putNextEntry(new ZipEntry(name));
				z.write(book.get(name));
			}
		}
		return out.toByteArray();
	}

	private static int shade(int rgb, int page) {
		int out = 0;
		for (int s = 0; s <= 16; s += 8) out |= Math.min(255, ((rgb >> s) & 255) + 25 * page) << s;
		return out;
	}

	/** A solid-colour RGB PNG; the text, if any, goes into an iTXt Description chunk. */
	static byte[] png(int w, int h, int rgb, String text) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) raw.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
			d.write(raw.toByteArray());
		}
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		if (text != null) chunk(out, "iTXt", ("Description\0\0\0\0\0" + text).getBytes(UTF_8));
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(ISO_8859_1));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Two seconds of a tone: 8-bit mono PCM WAV at 8000 Hz. */
	static byte[] wav(int hz) {
		int n = 16000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
				.putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
		for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
		return b.array();
	}
}
