package oksystem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The OKSystem stand-in's in-memory state (see OkSystemServer) and the data it is seeded with at
 * start. Rows are fastjson objects; keys starting with "_" are the server's own (password, device,
 * links) and never leave it.
 */
class State {
	/** A stored file (uploaded or generated), served under avatar/ or upload/. */
	record Blob(String name, String type, byte[] data) {
	}

	static final long DAY = 24L * 3600 * 1000;
	static final int WORKEXP = 6, COMPANYSIZE = 5; // lengths of the app's arrays workexp, companysize

	final Map<String, Blob> files = new HashMap<>(); // "avatar/NAME", "upload/NAME"
	final Map<String, String> pendingCodes = new HashMap<>(), sentCodes = new HashMap<>();
	final Map<Integer, JSONObject> corps = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
			depts = new LinkedHashMap<>(), jobs = new LinkedHashMap<>(), records = new LinkedHashMap<>(),
			applies = new LinkedHashMap<>(), news = new LinkedHashMap<>(), queries = new LinkedHashMap<>();
	final List<JSONObject> evals = new ArrayList<>(), answers = new ArrayList<>(), reviews = new ArrayList<>(),
			invites = new ArrayList<>(), feedbacks = new ArrayList<>(), deptMsgs = new ArrayList<>();
	final List<JSONObject> salaries = new ArrayList<>(), jobTypes = new ArrayList<>(), industries = new ArrayList<>();
	/** checkDataVersion.do: dataId (1 salary, 2 industry, 3 job type) -> last update, epoch ms. */
	final Map<Integer, Long> dataVersions = new HashMap<>();
	/** checkVersion.do answers with this version when it is newer than the app's. */
	String latestVersion = "1.0";
	String base = "http://127.0.0.1/OKSystem/";
	int seq = 1000;

	// ---------- helpers ----------

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.put((String) kv[i], kv[i + 1]);
			}
		}
		return o;
	}

	static JSONArray arr(Object... items) {
		JSONArray a = new JSONArray();
		Collections.addAll(a, items);
		return a;
	}

	/** A copy without the server's own "_" keys. */
	static JSONObject pub(JSONObject row) {
		JSONObject o = new JSONObject(true);
		row.forEach((k, v) -> {
			if (!k.startsWith("_")) {
				o.put(k, v);
			}
		});
		return o;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	/** Mid-month, so the app shows the same year and month in any time zone. */
	static long ym(int year, int month) {
		return LocalDate.of(year, month, 15).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	static boolean is(JSONObject row, String key, Object value) {
		return row != null && Objects.equals(row.get(key), value);
	}

	static JSONArray newestFirst(Collection<JSONObject> rows, Predicate<JSONObject> which) {
		JSONArray a = new JSONArray();
		rows.stream().filter(which).sorted(Comparator.comparingLong((JSONObject r) -> r.getLongValue("indate")).reversed())
				.forEach(a::add);
		return a;
	}

	JSONObject corpByMobile(String mobile) {
		return corps.values().stream().filter(c -> mobile.equals(c.getString("username"))).findFirst().orElse(null);
	}

	static String ocard(int id) {
		return String.valueOf(86000000 + id);
	}

	String addFile(String folder, String name, String type, byte[] data) {
		files.put(folder + name, new Blob(name, type, data));
		return name;
	}

	/** A small PNG: a size x size checker of the given colour and a lighter one. */
	static byte[] png(int size, int rgb) {
		int light = rgb | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				int c = (x / 8 + y / 8) % 2 == 0 ? rgb : light;
				raw.write(c >> 16 & 255);
				raw.write(c >> 8 & 255);
				raw.write(c & 255);
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(ihdr);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8-bit RGB
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** Half a second of a 440 Hz tone: 8 kHz, 8-bit mono PCM WAV. */
	static byte[] wav() {
		int n = 4000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		try {
			d.writeBytes("RIFF");
			d.writeInt(Integer.reverseBytes(36 + n));
			d.writeBytes("WAVEfmt ");
			d.writeInt(Integer.reverseBytes(16));
			d.writeShort(Short.reverseBytes((short) 1)); // PCM
			d.writeShort(Short.reverseBytes((short) 1)); // mono
			d.writeInt(Integer.reverseBytes(8000));
			d.writeInt(Integer.reverseBytes(8000));
			d.writeShort(Short.reverseBytes((short) 1));
			d.writeShort(Short.reverseBytes((short) 8));
			d.writeBytes("data");
			d.writeInt(Integer.reverseBytes(n));
			for (int i = 0; i < n; i++) {
				d.write(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---------- seed ----------

	private JSONObject user(int id, String name, String idnum, String degree, int workYear, String jobClass,
			String industry, String job, String skills, int color) {
		String avatar = addFile("avatar/", "u" + id + ".png", "image/png", png(48, color));
		JSONObject u = obj("id", id, "name", name, "username", "139000" + (10000 + id), "avatar", avatar,
				"ocardNum", ocard(id), "idnum", idnum, "city", "北京", "political", "群众", "degree", degree,
				"email", "user" + id + "@example.com", "address", "北京市海淀区中关村大街" + id + "号",
				"workYear", workYear, "jobClass", jobClass, "industry", industry, "job", job, "skills", skills,
				"others", "工作认真负责，善于沟通。", "score", 6, "workStatus", 2, "like", 0,
				"lat", (3990 + id % 10) / 100.0, "lng", (11630 + id % 7 * 2) / 100.0,
				"eduJson", arr(obj("startDate", ym(2008, 9), "endDate", ym(2012, 6), "degree", degree,
						"school", "北京信息大学", "profession", "计算机科学与技术")),
				"workJson", arr(obj("startDate", ym(2012, 7), "endDate", ym(2016, 3), "job", job,
						"company", "北京云帆网络有限公司")),
				"projectJson", arr(obj("startDate", ym(2014, 3), "endDate", ym(2015, 8),
						"projectName", "企业招聘平台", "introduce", "负责需求分析与主要功能的开发")));
		users.put(id, u);
		return u;
	}

	private void staff(JSONObject u, int deptId, int score, int workStatus, int like) {
		u.put("_corpId", 1);
		u.put("_deptId", deptId);
		u.put("score", score);
		u.put("workStatus", workStatus);
		u.put("like", like);
	}

	private void level(List<JSONObject> list, int id, String name, int parentId) {
		list.add(obj("id", id, "name", name, "level", parentId == 0 ? 1 : 2, "parentId", parentId));
	}

	void seed() {
		long t = now();
		String[] sal = { "面议", "3000以下", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000以上" };
		for (int i = 0; i < sal.length; i++) {
			level(salaries, i + 1, sal[i], 0);
		}
		String[][] jt = { { "计算机/互联网", "软件工程师", "UI设计师", "产品经理" }, { "销售/市场", "销售代表", "市场专员" },
				{ "财务/行政", "会计", "行政专员" } };
		String[][] ind = { { "信息技术", "互联网", "软件服务" }, { "金融", "银行", "保险" }, { "制造业", "汽车制造", "电子制造" } };
		for (int i = 0; i < 3; i++) {
			level(jobTypes, i + 1, jt[i][0], 0);
			level(industries, i + 1, ind[i][0], 0);
			for (int j = 1; j < jt[i].length; j++) {
				level(jobTypes, (i + 1) * 10 + j, jt[i][j], i + 1);
			}
			for (int j = 1; j < ind[i].length; j++) {
				level(industries, (i + 1) * 10 + j, ind[i][j], i + 1);
			}
		}
		dataVersions.put(1, t - 30 * DAY);
		dataVersions.put(2, t - 30 * DAY);
		dataVersions.put(3, t - 30 * DAY);

		// news: two with a picture (the carousel), three without (the list)
		String[][] nw = { { "OKA企业版正式上线", "新版支持员工管理、人才提取与职位发布。" }, { "春季招聘会即将开幕", "本周六在国际会展中心举办，欢迎企业报名参加。" },
				{ "如何写好一份职位描述", "职位描述应写明岗位职责、任职要求与薪资范围。" }, { "劳动合同签订须知", "用人单位应自用工之日起一个月内订立书面劳动合同。" },
				{ "试用期评价功能使用说明", "员工入职后可在员工管理中对其进行试用期评价。" } };
		for (int i = 0; i < nw.length; i++) {
			String pic = i < 2 ? addFile("upload/", "news" + (i + 1) + ".png", "image/png", png(96, 0x3366cc + i * 0x202000)) : null;
			news.put(i + 1, obj("id", i + 1, "title", nw[i][0], "content", "<p>" + nw[i][1] + "</p>", "pic", pic,
					"indate", t - (i + 1) * DAY, "views", 0));
		}

		// the seeded company account
		JSONObject c = obj("id", 1, "username", "13800000000", "_pwd", "123456", "ocardNum", ocard(1),
				"corpName", "北京星辰科技有限公司", "corpOwner", "周明", "city", "北京", "contact", "吴经理",
				"avatar", addFile("avatar/", "corp1.png", "image/png", png(48, 0x2288aa)), "industry", "互联网",
				"property", "民营企业", "address", "北京市海淀区科学院南路2号", "introduce", "专注企业服务软件的科技公司。",
				"website", "www.example.com", "tel", "010-80000000", "recruitEmail", "hr@example.com", "size", 1,
				"picList", arr(obj("filename", addFile("upload/", "corp1_pic1.png", "image/png", png(96, 0x55aa55)))),
				"evaluation", 8, "indate", t - 400 * DAY);
		corps.put(1, c);
		String[] dn = { "技术部", "市场部", "行政部" };
		for (int i = 0; i < dn.length; i++) {
			depts.put(i + 1, obj("id", i + 1, "name", dn[i], "_corpId", 1));
		}

		JSONObject u101 = user(101, "张伟", "110101199003071234", "本科", 3, "软件工程师", "互联网", "Android工程师", "Java、Android、SQL", 0xcc4444);
		JSONObject u102 = user(102, "李娜", "110101199205152428", "硕士", 2, "软件工程师", "软件服务", "后端工程师", "Java、Spring、MySQL", 0x44aa44);
		JSONObject u103 = user(103, "王芳", "110101199408203321", "本科", 2, "市场专员", "互联网", "市场专员", "活动策划、新媒体运营", 0xaa44aa);
		user(104, "刘洋", "110101198811112211", "本科", 4, "产品经理", "互联网", "产品经理", "需求分析、原型设计", 0x4477cc).remove("address"); // a talent who left the address out
		user(105, "陈静", "110101199512012024", "大专", 2, "UI设计师", "软件服务", "UI设计师", "Photoshop、Sketch", 0xdd8833);
		user(106, "赵磊", "110101199107074411", "本科", 3, "软件工程师", "银行", "Java工程师", "Java、分布式系统", 0x338888);
		user(107, "孙悦", "110101199309096628", "本科", 1, "会计", "银行", "会计", "财务报表、税务", 0x8855cc);
		staff(u101, 1, 8, 1, 12);
		u102.remove("avatar"); // a member who never set one
		staff(u102, 1, 6, 2, 5);
		staff(u103, 2, 7, 1, 3);

		evals.add(obj("id", 1, "_corpId", 1, "userId", 101, "accomplishment", 8, "ability", 8, "attitude", 10,
				"achievement", 6, "leaveStatus", 10, "indate", t - 40 * DAY));
		evals.add(obj("id", 2, "_corpId", 1, "userId", 102, "accomplishment", 6, "ability", 6, "attitude", 8,
				"achievement", 4, "leaveStatus", 10, "indate", t - 10 * DAY));

		jobs.put(1, obj("id", 1, "_corpId", 1, "title", "Android开发工程师", "salary", 5, "workYear", 2, "jobClass", "软件工程师",
				"jobType", "全职", "education", "本科", "requirement", "熟悉Java与Android开发，有两年以上经验。",
				"responsibility", "负责企业版客户端的开发与维护。", "num", "3", "evaluation", 8, "indate", t - 5 * DAY));
		jobs.put(2, obj("id", 2, "_corpId", 1, "title", "销售代表", "salary", 4, "workYear", 1, "jobClass", "销售代表",
				"jobType", "全职", "education", "大专", "requirement", "沟通能力强，能适应出差。",
				"responsibility", "开拓并维护企业客户。", "num", "5", "evaluation", 8, "indate", t - 3 * DAY));

		// extract records (type 1, status 0 待验证 1 已验证 2 已拒绝 3 已入职) and views (type 2, status = count)
		int[][] rec = { { 1, 104, 1, 0 }, { 2, 105, 1, 1 }, { 3, 106, 1, 2 }, { 4, 103, 1, 3 }, { 5, 104, 2, 3 }, { 6, 106, 2, 1 } };
		for (int[] r : rec) {
			records.put(r[0], obj("id", r[0], "_corpId", 1, "userId", r[1], "type", r[2], "status", r[3],
					"msg", r[2] == 1 ? "您好，诚邀您加入我们。" : null, "indate", t - (8 - r[0]) * DAY));
		}
		String voice = addFile("upload/", "voice1.wav", "audio/wav", wav());
		applies.put(1, obj("id", 1, "_corpId", 1, "userId", 107, "jobId", 2, "voice", voice, "indate", t - 2 * DAY));
		applies.put(2, obj("id", 2, "_corpId", 1, "userId", 105, "jobId", 1, "voice", voice, "indate", t - DAY));

		queries.put(1, obj("id", 1, "_corpId", 1, "title", "员工满意度调查",
				"questions", List.of("您对目前的工作内容满意吗？", "您对团队协作满意吗？", "您对薪酬福利满意吗？")));
		queries.put(2, obj("id", 2, "_corpId", 0, "title", "新员工入职问卷",
				"questions", List.of("您是通过什么渠道了解到我们公司的？", "入职培训对您是否有帮助？", "您希望得到哪些方面的支持？")));
		answers.add(obj("userId", 101, "queryId", 1, "answers", List.of("满意", "非常满意", "一般"), "indate", t - 6 * DAY));
		reviews.add(obj("_corpId", 1, "userId", 101, "score", 9, "comment", "团队氛围好，成长很快。", "indate", t - 20 * DAY));
		reviews.add(obj("_corpId", 1, "userId", 102, "score", 7, "comment", "项目节奏较快，加班偏多。", "indate", t - 12 * DAY));
	}
}
