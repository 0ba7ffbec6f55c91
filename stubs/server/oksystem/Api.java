package oksystem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * The endpoints and pages of the OKSystem stand-in (see OkSystemServer), answered from the request
 * and the state. Answers are {"code":"ok"|"error","msg":...,"data":...}; "data" is always there
 * (some callers read it before they look at "code").
 */
final class Api extends State {
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private final Random random = new Random();

	Api() {
		seed();
	}

	/** The answer of NAME.do, or null when there is no such endpoint. */
	JSONObject call(String name, Map<String, String> p, Map<String, List<Blob>> f) {
		return switch (name) {
			case "getVCode" -> getVCode(p);
			case "corpRegister" -> corpRegister(p);
			case "corpLogin" -> corpLogin(p);
			case "corpResetPwd" -> corpResetPwd(p);
			case "corpChangePwd" -> corpChangePwd(p);
			case "changeMobile" -> changeMobile(p);
			case "corpLogout" -> corpLogout(p);
			case "corpDevice" -> corpDevice(p);
			case "corpFillInfo" -> saveCorp(p, f, true);
			case "updateCorpInfo" -> saveCorp(p, f, false);
			case "getCorpInfo" -> withCorp(p, "id", c -> ok(pub(c)));
			case "submitFeedback" -> submitFeedback(p);
			case "checkVersion" -> checkVersion(p);
			case "checkDataVersion" -> checkDataVersion(p);
			case "getNews" -> getNews(p);
			case "viewNews" -> viewNews(p);
			case "getSalaryList" -> ok(arr(salaries.toArray()));
			case "getJobTypeList" -> ok(arr(jobTypes.toArray()));
			case "getIndustryList" -> ok(arr(industries.toArray()));
			case "getDepartmentList" -> withCorp(p, "corpId", this::departments);
			case "addDepartment" -> withCorp(p, "corpId", c -> addDepartment(c, p));
			case "delDepartment" -> withCorp(p, "corpId", c -> delDepartment(c, p));
			case "getCorpOrgMembs" -> withCorp(p, "corpId", this::orgMembs);
			case "setUserDepartment" -> withCorp(p, "corpId", c -> setUserDepartment(c, p));
			case "freeEmployer" -> withCorp(p, "corpId", c -> freeEmployer(c, p));
			case "sendMsgToDept" -> withCorp(p, "corpId", c -> sendMsgToDept(c, p));
			case "getCorpToUserEval" -> withCorp(p, "corpId", c -> corpToUserEval(c, p));
			case "submitCorpEvl" -> withCorp(p, "corpId", c -> submitCorpEvl(c, p));
			case "getUserLastQueryId" -> withCorp(p, "corpId", c -> lastQueryId(c, p));
			case "getCorpJobs" -> withCorp(p, "corpId", c -> ok(jobsOut(c)));
			case "pubOrModifyJob" -> withCorp(p, "corpId", c -> pubOrModifyJob(c, p));
			case "delJob" -> delete(jobs, p, "该职位不存在");
			case "searchUserLib" -> searchUserLib(p);
			case "getUserInfo" -> getUserInfo(p);
			case "getUserCorpEvaluation" -> userCorpEvaluation(p);
			case "checkViewPermission" -> withCorp(p, "corpId", c -> checkViewPermission(c, p));
			case "markUserInfo" -> markUserInfo(p);
			case "inviteUser" -> withCorp(p, "corpId", c -> inviteUser(c, p));
			case "addResumeRecord" -> withCorp(p, "corpId", c -> addResumeRecord(c, p));
			case "corpGetResumeList" -> withCorp(p, "corpId", c -> resumeList(c, p));
			case "delResumeRecord" -> delete(records, p, "该记录不存在");
			case "getReceiveResume" -> withCorp(p, "corpId", this::receivedResumes);
			case "delJobApplyRecord" -> delete(applies, p, "该申请记录不存在");
			default -> null;
		};
	}

	// ---------- answers and parameters ----------

	static JSONObject ok(Object data) {
		return obj("code", "ok", "msg", "成功", "data", data == null ? new JSONObject() : data);
	}

	static JSONObject err(String msg) {
		return obj("code", "error", "msg", msg);
	}

	static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(str(p, key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	interface CorpCall {
		JSONObject run(JSONObject corp);
	}

	private JSONObject withCorp(Map<String, String> p, String key, CorpCall call) {
		JSONObject c = corps.get(num(p, key));
		return c == null ? err("企业账号不存在，请重新登录") : call.run(c);
	}

	private static boolean owned(JSONObject row, JSONObject corp) {
		return is(row, "_corpId", corp.get("id"));
	}

	private JSONObject delete(Map<Integer, JSONObject> table, Map<String, String> p, String missing) {
		return table.remove(num(p, "id")) == null ? err(missing) : ok(null);
	}

	private boolean useCode(String mobile, String code) {
		if (!code.isEmpty() && code.equals(pendingCodes.get(mobile))) {
			pendingCodes.remove(mobile);
			return true;
		}
		return false;
	}

	private String deptName(Object deptId) {
		JSONObject d = depts.get(deptId);
		return d == null ? null : d.getString("name");
	}

	// ---------- accounts ----------

	private JSONObject getVCode(Map<String, String> p) {
		String account = str(p, "account");
		boolean register = "true".equals(str(p, "isRegister"));
		if (account.isEmpty()) {
			return err("请输入手机号");
		} else if (register && !MOBILE.matcher(account).matches()) {
			return err("手机号码格式不正确");
		} else if (register && corpByMobile(account) != null) {
			return err("该手机号已注册");
		} else if (!register && corpByMobile(account) == null) {
			return err("该账号尚未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		pendingCodes.put(account, code);
		sentCodes.put(account, code);
		System.out.println("[OKSystem] verification code for " + account + ": " + code);
		return ok(obj("account", account));
	}

	private JSONObject corpRegister(Map<String, String> p) {
		String account = str(p, "account"), pwd = str(p, "pwd");
		if (!MOBILE.matcher(account).matches()) {
			return err("手机号码格式不正确");
		} else if (corpByMobile(account) != null) {
			return err("该手机号已注册");
		} else if (pwd.isEmpty()) {
			return err("密码不能为空");
		} else if (!useCode(account, str(p, "vcode"))) {
			return err("验证码错误");
		}
		int id = ++seq;
		JSONObject c = obj("id", id, "username", account, "_pwd", pwd, "_imei", str(p, "imei"), "ocardNum", ocard(id),
				"evaluation", 0, "indate", now());
		corps.put(id, c);
		return ok(pub(c));
	}

	private JSONObject corpLogin(Map<String, String> p) {
		JSONObject c = corpByMobile(str(p, "account"));
		if (c == null) {
			return err("该账号不存在，请先注册");
		} else if (!c.getString("_pwd").equals(str(p, "pwd"))) {
			return err("密码错误，请重新输入");
		}
		c.put("_imei", str(p, "imei"));
		return ok(pub(c));
	}

	private JSONObject corpResetPwd(Map<String, String> p) {
		String account = str(p, "account"), pwd = str(p, "pwd");
		JSONObject c = corpByMobile(account);
		if (c == null) {
			return err("该账号尚未注册");
		} else if (pwd.isEmpty()) {
			return err("请输入新密码");
		} else if (!useCode(account, str(p, "vcode"))) {
			return err("验证码错误");
		}
		c.put("_pwd", pwd);
		return ok(null);
	}

	private JSONObject corpChangePwd(Map<String, String> p) {
		return withCorp(p, "corpId", c -> {
			if (!c.getString("_pwd").equals(str(p, "oldPwd"))) {
				return err("当前密码不正确");
			} else if (str(p, "newPwd").isEmpty()) {
				return err("请输入新密码");
			}
			c.put("_pwd", str(p, "newPwd"));
			return ok(null);
		});
	}

	private JSONObject changeMobile(Map<String, String> p) {
		return withCorp(p, "corpId", c -> {
			String mobile = str(p, "newMobile");
			if (!MOBILE.matcher(mobile).matches()) {
				return err("手机号码格式不正确");
			} else if (corpByMobile(mobile) != null) {
				return err("该手机号已注册");
			} else if (!useCode(mobile, str(p, "vcode"))) {
				return err("验证码错误");
			}
			c.put("username", mobile);
			return ok(pub(c));
		});
	}

	private JSONObject corpLogout(Map<String, String> p) {
		return withCorp(p, "corpId", c -> {
			c.remove("_imei");
			return ok(null);
		});
	}

	/** The device of the corp's last login must be the asking one. */
	private JSONObject corpDevice(Map<String, String> p) {
		return withCorp(p, "corpId", c -> {
			String device = c.getString("_imei");
			if (device != null && !device.isEmpty() && !device.equals(str(p, "imei"))) {
				return err("您的账号已在另一台设备上登录，如非本人操作，请及时修改密码");
			}
			return ok(null);
		});
	}

	/** corpFillInfo.do (fill) and updateCorpInfo.do: form fields, an "avatar" file and "pics" files. */
	private JSONObject saveCorp(Map<String, String> p, Map<String, List<Blob>> f, boolean fill) {
		return withCorp(p, "id", c -> {
			if (str(p, "corpName").isEmpty()) {
				return err("请填写企业名称");
			}
			int size = num(p, "size");
			if (!fill && p.containsKey("size") && (size < 0 || size >= COMPANYSIZE)) {
				return err("企业规模不正确");
			}
			List<String> keys = new ArrayList<>(List.of("corpName", "corpOwner", "city", "contact"));
			if (!fill) {
				keys.addAll(List.of("industry", "property", "address", "introduce", "website", "tel", "recruitEmail"));
				if (p.containsKey("size")) {
					c.put("size", size);
				}
			}
			for (String k : keys) {
				if (p.containsKey(k)) {
					c.put(k, str(p, k));
				}
			}
			List<Blob> avatar = f.get("avatar");
			if (avatar != null && avatar.get(0).data().length > 0) {
				c.put("avatar", store("avatar/", "corp" + c.get("id"), avatar.get(0)));
			}
			JSONArray pics = new JSONArray();
			f.forEach((k, list) -> {
				if (k.startsWith("pics")) {
					for (Blob b : list) {
						if (b.data().length > 0 && pics.size() < 4) {
							pics.add(obj("filename", store("upload/", "corp" + c.get("id") + "_pic", b)));
						}
					}
				}
			});
			if (!pics.isEmpty()) {
				c.put("picList", pics);
			}
			return ok(pub(c));
		});
	}

	private String store(String folder, String prefix, Blob b) {
		String n = b.name() == null ? "" : b.name().toLowerCase();
		String ext = n.matches(".*\\.(png|jpe?g|gif|webp)") ? n.substring(n.lastIndexOf('.')) : ".png";
		String type = ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : ext.equals(".webp") ? "image/webp" : "image/jpeg";
		return addFile(folder, prefix + "_" + (++seq) + ext, type, b.data());
	}

	private JSONObject submitFeedback(Map<String, String> p) {
		if (str(p, "msg").isEmpty()) {
			return err("请填写反馈内容");
		}
		feedbacks.add(obj("msg", str(p, "msg"), "contact", str(p, "contact"), "client", str(p, "client"), "indate", now()));
		return ok(null);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String u = i < x.length ? x[i].replaceAll("\\D", "") : "", v = i < y.length ? y[i].replaceAll("\\D", "") : "";
			int d = Integer.compare(u.isEmpty() ? 0 : Integer.parseInt(u), v.isEmpty() ? 0 : Integer.parseInt(v));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private JSONObject checkVersion(Map<String, String> p) {
		String version = str(p, "version");
		if (version.isEmpty()) {
			return err("缺少版本号");
		} else if (compareVersions(latestVersion, version) <= 0) {
			return err("当前已经是最新版本");
		}
		return ok(obj("version", latestVersion, "url", base + "upload/oka-" + latestVersion + ".apk"));
	}

	private JSONObject checkDataVersion(Map<String, String> p) {
		Long udate = dataVersions.get(num(p, "dataId"));
		if (udate == null) {
			return err("没有该类数据");
		}
		long date;
		try {
			date = Long.parseLong(str(p, "date"));
		} catch (NumberFormatException e) {
			date = 0;
		}
		return date >= udate ? err("数据已是最新") : ok(obj("dataId", num(p, "dataId"), "udate", udate));
	}

	// ---------- news ----------

	private JSONObject getNews(Map<String, String> p) {
		boolean pic = "true".equalsIgnoreCase(str(p, "isPic"));
		JSONArray a = new JSONArray();
		newestFirst(news.values(), n -> n.containsKey("pic") == pic).forEach(n -> {
			JSONObject o = pub((JSONObject) n);
			o.remove("content");
			a.add(o);
		});
		return ok(a);
	}

	private JSONObject viewNews(Map<String, String> p) {
		JSONObject n = news.get(num(p, "id"));
		if (n == null) {
			return err("该新闻不存在");
		}
		n.put("views", n.getIntValue("views") + 1);
		return ok(pub(n));
	}

	// ---------- departments and staff ----------

	private List<JSONObject> deptsOf(JSONObject c) {
		return depts.values().stream().filter(d -> owned(d, c)).toList();
	}

	private List<JSONObject> membersOf(JSONObject c, Object deptId) {
		return users.values().stream().filter(u -> owned(u, c) && is(u, "_deptId", deptId)).toList();
	}

	private JSONObject departments(JSONObject c) {
		JSONArray a = new JSONArray();
		for (JSONObject d : deptsOf(c)) {
			a.add(obj("id", d.get("id"), "name", d.get("name"), "count", membersOf(c, d.get("id")).size()));
		}
		return ok(a);
	}

	private JSONObject addDepartment(JSONObject c, Map<String, String> p) {
		String name = str(p, "name");
		if (name.isEmpty()) {
			return err("请输入部门名称");
		} else if (deptsOf(c).stream().anyMatch(d -> is(d, "name", name))) {
			return err("该部门已存在");
		}
		JSONObject d = obj("id", ++seq, "name", name, "_corpId", c.get("id"));
		depts.put(d.getInteger("id"), d);
		return ok(pub(d));
	}

	private JSONObject delDepartment(JSONObject c, Map<String, String> p) {
		JSONObject d = depts.get(num(p, "id"));
		if (!owned(d, c)) {
			return err("该部门不存在");
		} else if (!membersOf(c, d.get("id")).isEmpty()) {
			return err("该部门还有员工，请先调整员工的部门");
		}
		depts.remove(d.getInteger("id"));
		return ok(null);
	}

	private static JSONObject member(JSONObject u) {
		return obj("id", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"), "ocardNum", u.get("ocardNum"),
				"job", u.get("job"), "score", u.get("score"), "workStatus", u.get("workStatus"), "like", u.get("like"),
				"lat", u.get("lat"), "lng", u.get("lng"), "deptId", u.get("_deptId"));
	}

	private JSONObject orgMembs(JSONObject c) {
		JSONArray groups = new JSONArray();
		int count = 0;
		for (JSONObject d : deptsOf(c)) {
			JSONArray membs = new JSONArray();
			membersOf(c, d.get("id")).forEach(u -> membs.add(member(u)));
			groups.add(obj("id", d.get("id"), "name", d.get("name"), "count", membs.size(), "membs", membs));
			count += membs.size();
		}
		return ok(obj("corpName", c.get("corpName"), "count", count, "groups", groups));
	}

	private JSONObject record(JSONObject c, Object userId, int type) {
		return records.values().stream().filter(r -> owned(r, c) && is(r, "userId", userId) && is(r, "type", type))
				.findFirst().orElse(null);
	}

	/** Hires a talent whose extraction the talent verified, or moves a member to another department. */
	private JSONObject setUserDepartment(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId")), d = depts.get(num(p, "deptId"));
		if (u == null) {
			return err("该人才不存在");
		} else if (!owned(d, c)) {
			return err("请选择部门");
		} else if (str(p, "job").isEmpty()) {
			return err("请填写职位名称");
		}
		if (!owned(u, c)) {
			JSONObject r = record(c, u.get("id"), 1);
			if (u.containsKey("_corpId")) {
				return err("该人才已在其他企业任职");
			} else if (r == null || r.getIntValue("status") != 1) {
				return err("该人才尚未通过提取验证");
			}
			r.put("status", 3);
			u.put("_corpId", c.get("id"));
			u.put("workStatus", 2);
		}
		u.put("_deptId", d.get("id"));
		u.put("job", str(p, "job"));
		return ok(member(u));
	}

	private JSONObject lastEval(JSONObject c, Object userId) {
		return evals.stream().filter(e -> owned(e, c) && is(e, "userId", userId))
				.max((a, b) -> Long.compare(a.getLongValue("indate"), b.getLongValue("indate"))).orElse(null);
	}

	/** leaveStatus "0" normal, "1" malicious: kept on the corp's evaluation as 8 (正常离职) or 0. */
	private JSONObject freeEmployer(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (!owned(u, c)) {
			return err("该员工不是贵公司员工");
		}
		u.remove("_corpId");
		u.remove("_deptId");
		u.put("workStatus", 2);
		JSONObject e = lastEval(c, u.get("id"));
		if (e == null) {
			int s = u.getIntValue("score");
			e = obj("id", ++seq, "_corpId", c.get("id"), "userId", u.get("id"), "accomplishment", s, "ability", s,
					"attitude", s, "achievement", s, "indate", now());
			evals.add(e);
		}
		e.put("leaveStatus", "1".equals(str(p, "leaveStatus")) ? 0 : 8);
		return ok(null);
	}

	private JSONObject sendMsgToDept(JSONObject c, Map<String, String> p) {
		JSONObject d = depts.get(num(p, "deptId"));
		String content = p.getOrDefault("content", "");
		if (!owned(d, c)) {
			return err("该部门不存在");
		} else if (content.isBlank()) {
			return err("请输入消息内容");
		}
		List<Object> to = membersOf(c, d.get("id")).stream().map(u -> u.get("id")).toList();
		deptMsgs.add(obj("_corpId", c.get("id"), "deptId", d.get("id"), "content", content, "to", to, "indate", now()));
		return ok(obj("count", to.size()));
	}

	private JSONObject corpToUserEval(JSONObject c, Map<String, String> p) {
		JSONObject e = lastEval(c, num(p, "userId"));
		return e == null ? err("尚未评价该员工") : ok(pub(e));
	}

	private JSONObject submitCorpEvl(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (!owned(u, c)) {
			return err("该员工不是贵公司员工");
		}
		String[] keys = { "accomplishment", "ability", "attitude", "achievement", "leaveStatus" };
		JSONObject e = obj("id", ++seq, "_corpId", c.get("id"), "userId", u.get("id"), "indate", now());
		int sum = 0;
		for (String k : keys) {
			int v = num(p, k);
			if (v < 0 || v > 10) {
				return err("评价分数不正确");
			}
			e.put(k, v);
			sum += k.equals("leaveStatus") ? 0 : v;
		}
		evals.add(e);
		u.put("score", Math.round(sum / 4f));
		return ok(pub(e));
	}

	private JSONObject lastQueryId(JSONObject c, Map<String, String> p) {
		int userId = num(p, "userId");
		return answers.stream().filter(a -> is(a, "userId", userId))
				.filter(a -> is(queries.get(a.getInteger("queryId")), "_corpId", c.get("id"))
						|| is(queries.get(a.getInteger("queryId")), "_corpId", 0))
				.max((a, b) -> Long.compare(a.getLongValue("indate"), b.getLongValue("indate")))
				.map(a -> ok(obj("queryId", a.get("queryId")))).orElse(err("该员工尚未填写问卷"));
	}

	// ---------- jobs ----------

	private JSONArray jobsOut(JSONObject c) {
		JSONArray a = new JSONArray();
		newestFirst(jobs.values(), j -> owned(j, c)).forEach(j -> a.add(jobOut((JSONObject) j)));
		return a;
	}

	private JSONObject jobOut(JSONObject j) {
		JSONObject o = pub(j), c = corps.get(j.getInteger("_corpId"));
		o.put("corpName", c.getString("corpName"));
		o.put("city", c.getString("city"));
		return o;
	}

	private JSONObject pubOrModifyJob(JSONObject c, Map<String, String> p) {
		int salary = num(p, "salaryId"), workYear = num(p, "workYear"), count = num(p, "num");
		if (str(p, "title").isEmpty()) {
			return err("请填写职位名称");
		} else if (salaries.stream().noneMatch(s -> is(s, "id", salary))) {
			return err("请选择薪资范围");
		} else if (workYear < 0 || workYear >= WORKEXP) {
			return err("请选择工作年限");
		} else if (count <= 0) {
			return err("请填写招聘人数");
		}
		JSONObject j;
		if (p.containsKey("id")) {
			j = jobs.get(num(p, "id"));
			if (!owned(j, c)) {
				return err("该职位不存在");
			}
		} else {
			j = obj("id", ++seq, "_corpId", c.get("id"), "evaluation", c.getIntValue("evaluation"), "indate", now());
			jobs.put(j.getInteger("id"), j);
		}
		j.put("salary", salary);
		j.put("workYear", workYear);
		j.put("num", String.valueOf(count));
		for (String k : List.of("title", "jobClass", "jobType", "education", "requirement", "responsibility")) {
			if (p.containsKey(k) || !j.containsKey(k)) {
				j.put(k, str(p, k));
			}
		}
		return ok(jobOut(j));
	}

	// ---------- talents ----------

	private static JSONObject talent(JSONObject u) {
		return obj("id", u.get("id"), "name", u.get("name"), "avatar", u.get("avatar"), "ocardNum", u.get("ocardNum"),
				"workYear", u.get("workYear"), "degree", u.get("degree"), "job", u.get("job"), "city", u.get("city"),
				"jobClass", u.get("jobClass"), "industry", u.get("industry"));
	}

	private JSONObject searchUserLib(Map<String, String> p) {
		String keyword = str(p, "keyword"), jobClass = str(p, "jobClass"), industry = str(p, "industry");
		JSONArray a = new JSONArray();
		for (JSONObject u : users.values()) {
			boolean hit = keyword.isEmpty() || List.of("name", "job", "skills", "jobClass", "industry", "city", "ocardNum")
					.stream().anyMatch(k -> u.getString(k) != null && u.getString(k).contains(keyword));
			if (hit && (jobClass.isEmpty() || is(u, "jobClass", jobClass)) && (industry.isEmpty() || is(u, "industry", industry))) {
				a.add(talent(u));
			}
		}
		return ok(a);
	}

	private JSONObject getUserInfo(Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (u == null) {
			return err("该人才不存在");
		}
		JSONObject o = pub(u), c = corps.get(u.getInteger("_corpId"));
		if (c != null) {
			o.put("beCorpName", c.getString("corpName"));
			o.put("deptName", deptName(u.get("_deptId")));
		}
		return ok(o);
	}

	private JSONObject userCorpEvaluation(Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (u == null) {
			return err("该人才不存在");
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : corps.values()) {
			JSONObject e = lastEval(c, u.get("id"));
			if (e != null) {
				JSONObject o = pub(e);
				o.put("corpId", c.get("id"));
				o.put("corpName", c.getString("corpName"));
				a.add(o);
			}
		}
		return ok(a);
	}

	/** A corp may see the contact details of its staff, of talents who verified its extraction, and of applicants. */
	private JSONObject checkViewPermission(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (u == null) {
			return err("该人才不存在");
		}
		JSONObject r = record(c, u.get("id"), 1);
		boolean applied = applies.values().stream().anyMatch(a -> owned(a, c) && is(a, "userId", u.get("id")));
		if (owned(u, c) || applied || r != null && (r.getIntValue("status") == 1 || r.getIntValue("status") == 3)) {
			return ok(null);
		}
		return err("提取该人才并通过验证后才能查看联系方式");
	}

	private JSONObject markUserInfo(Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (u == null) {
			return err("该人才不存在");
		} else if (str(p, "infoTip").isEmpty()) {
			return err("请选择信息是否相符");
		}
		u.put("infoTip", str(p, "infoTip"));
		return ok(null);
	}

	private JSONObject inviteUser(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		if (u == null) {
			return err("该人才不存在");
		} else if (owned(u, c)) {
			return err("该人才已是贵公司员工");
		}
		invites.add(obj("_corpId", c.get("id"), "userId", u.get("id"), "indate", now()));
		return ok(null);
	}

	/** type 1: extract (status 0 待验证 until the talent answers); type 2: a view (status counts them). */
	private JSONObject addResumeRecord(JSONObject c, Map<String, String> p) {
		JSONObject u = users.get(num(p, "userId"));
		int type = num(p, "type");
		if (u == null) {
			return err("该人才不存在");
		} else if (type != 1 && type != 2) {
			return err("记录类型不正确");
		}
		JSONObject r = record(c, u.get("id"), type);
		if (type == 1 && owned(u, c)) {
			return err("该人才已是贵公司员工");
		} else if (type == 1 && r != null) {
			return err("您已提取过该人才");
		} else if (r == null) {
			r = obj("id", ++seq, "_corpId", c.get("id"), "userId", u.get("id"), "type", type, "status", 0);
			records.put(r.getInteger("id"), r);
		}
		if (type == 1) {
			r.put("msg", str(p, "msg"));
		} else {
			r.put("status", r.getIntValue("status") + 1);
		}
		r.put("indate", now());
		return ok(recordOut(r));
	}

	private JSONObject recordOut(JSONObject r) {
		JSONObject o = pub(r), u = users.get(r.getInteger("userId"));
		o.put("nickname", u.get("name"));
		o.put("name", u.get("name"));
		o.put("avatar", u.get("avatar"));
		o.put("ocardNum", u.get("ocardNum"));
		return o;
	}

	private JSONObject resumeList(JSONObject c, Map<String, String> p) {
		int type = num(p, "type");
		JSONArray a = new JSONArray();
		newestFirst(records.values(), r -> owned(r, c) && is(r, "type", type) && users.containsKey(r.getInteger("userId")))
				.forEach(r -> a.add(recordOut((JSONObject) r)));
		return ok(a);
	}

	private JSONObject receivedResumes(JSONObject c) {
		JSONArray a = new JSONArray();
		newestFirst(applies.values(), r -> owned(r, c) && users.containsKey(r.getInteger("userId"))).forEach(r -> {
			JSONObject o = pub((JSONObject) r), u = users.get(o.getInteger("userId")), j = jobs.get(o.getInteger("jobId"));
			o.put("name", u.get("name"));
			o.put("avatar", u.get("avatar"));
			o.put("ocardNum", u.get("ocardNum"));
			o.put("title", j == null ? "职位已删除" : j.getString("title"));
			a.add(o);
		});
		return ok(a);
	}

	// ---------- pages opened in WebAppActivity ----------

	static String esc(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, StringBuilder body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String stars(int n) {
		return n + "/10";
	}

	private void questionnaire(StringBuilder b, JSONObject q, List<?> answer) {
		b.append("<h4>").append(esc(q.get("title"))).append("</h4><ol>");
		List<?> qs = (List<?>) q.get("questions");
		for (int i = 0; i < qs.size(); i++) {
			b.append("<li>").append(esc(qs.get(i)));
			if (answer != null && i < answer.size()) {
				b.append("<br>答：").append(esc(answer.get(i)));
			}
			b.append("</li>");
		}
		b.append("</ol>");
	}

	/** The page NAME.html for the query, or null when there is no such page or its ids are unknown. */
	String page(String name, Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		JSONObject c = corps.get(num(p, "corpId")), u = users.get(num(p, "userId"));
		switch (name) {
			case "wzlist.html" -> {
				if (c == null) {
					return null;
				}
				b.append("<p>").append(esc(c.get("corpName"))).append("</p><ul>");
				for (JSONObject q : queries.values()) {
					if (owned(q, c) || is(q, "_corpId", 0)) {
						long n = answers.stream().filter(a -> is(a, "queryId", q.get("id"))).count();
						b.append("<li>").append(esc(q.get("title"))).append("（").append(((List<?>) q.get("questions")).size())
								.append("题，已有").append(n).append("人填写）</li>");
					}
				}
				return html("问卷调查", b.append("</ul>"));
			}
			case "qypj.html" -> {
				if (c == null) {
					return null;
				}
				b.append("<p>").append(esc(c.get("corpName"))).append(" 对员工的评价</p><ul>");
				for (JSONObject m : users.values()) {
					JSONObject e = lastEval(c, m.get("id"));
					if (owned(m, c)) {
						b.append("<li>").append(esc(m.get("name"))).append("：").append(e == null ? "尚未评价"
								: "完成度" + stars(e.getIntValue("accomplishment")) + " 能力" + stars(e.getIntValue("ability"))
										+ " 态度" + stars(e.getIntValue("attitude")) + " 绩效" + stars(e.getIntValue("achievement")))
								.append("</li>");
					}
				}
				return html("能力测试", b.append("</ul>"));
			}
			case "pingce.html" -> {
				b.append("<ul>");
				for (JSONObject t : users.values()) {
					b.append("<li>").append(esc(t.get("name"))).append("（").append(esc(t.get("job"))).append("）综合评分 ")
							.append(stars(t.getIntValue("score"))).append("</li>");
				}
				return html("人才评测", b.append("</ul>"));
			}
			case "indvidual_to_corp_eval.html" -> {
				if (c == null) {
					return null;
				}
				b.append("<p>").append(esc(c.get("corpName"))).append("</p><ul>");
				for (JSONObject r : reviews) {
					if (owned(r, c)) {
						JSONObject by = users.get(r.getInteger("userId"));
						b.append("<li>").append(esc(by == null ? "匿名" : by.get("name"))).append("：")
								.append(stars(r.getIntValue("score"))).append(" ").append(esc(r.get("comment"))).append("</li>");
					}
				}
				return html("个人对企业评价", b.append("</ul>"));
			}
			case "wzgrck.html" -> {
				JSONObject q = queries.get(num(p, "queryId"));
				JSONObject a = answers.stream().filter(x -> is(x, "userId", num(p, "userId")) && is(x, "queryId", num(p, "queryId")))
						.findFirst().orElse(null);
				if (u == null || q == null) {
					return null;
				}
				b.append("<p>").append(esc(u.get("name"))).append(" 的问卷</p>");
				questionnaire(b, q, a == null ? List.of() : (List<?>) a.get("answers"));
				return html("问卷调查反馈", b);
			}
			case "xtwzck.html" -> {
				if (u == null || c == null) {
					return null;
				}
				b.append("<p>").append(esc(u.get("name"))).append("（").append(esc(c.get("corpName")))
						.append("）尚未填写问卷</p>");
				queries.values().stream().filter(q -> is(q, "_corpId", 0)).forEach(q -> questionnaire(b, q, null));
				return html("问卷调查反馈", b);
			}
			default -> {
				return null;
			}
		}
	}
}
