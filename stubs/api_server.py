#!/usr/bin/env python3
"""Stand-in for the app's HTTP API server (not to be had): answers every R.string.url_* of the app.

Standard library only. Data comes from api_data.json beside this file; bookings, orders, praise and
learning time are kept in memory for the run. Course times are laid out relative to the server's start,
so there is always a course live now, one later today, ones on later days and one ended.

    python3 stubs/api_server.py [--port 18765] [--data stubs/api_data.json]
"""
import argparse
import datetime
import json
import os
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOST = "127.0.0.1"


class Api:
    def __init__(self, data, port):
        self.data = data
        self.base = "http://%s:%d" % (HOST, port)
        self.start = int(time.time())
        self.lock = threading.Lock()
        self.booked = set()      # course ids the user booked
        self.praised = set()     # user ids that gave praise
        self.learned = {}        # course id -> seconds learned
        self.orders = []

    # ---- helpers ----
    def times(self, item):
        begin = self.start + item["Day"] * 86400 + item["BeginMin"] * 60
        return begin, begin + item["DurationMin"] * 60

    def teacher(self, key):
        return self.data["Teachers"][key]["Name"]

    def live_course(self, course_id):
        for c in self.data["LiveCourses"]:
            if str(c["CourseID"]) == str(course_id):
                return c
        return None

    def vip_course(self, course_id):
        for c in self.data["VipCourses"]:
            if c["Id"] == str(course_id):
                return c
        return None

    def booking_num(self, c):
        return c["BookingNum"] + (1 if c["CourseID"] in self.booked else 0)

    def remain(self, c):
        if c["LimitBookingNum"] <= 0:
            return 0
        return max(0, c["LimitBookingNum"] - self.booking_num(c))

    def play_state(self, c, now):
        begin, end = self.times(c)
        if begin <= now < end:
            return 2
        if now >= end:
            return 3
        if c["LimitBookingNum"] > 0 and self.remain(c) == 0:
            return 5
        if c["CourseID"] in self.booked:
            return 1
        return 0

    def course_json(self, c, now):
        begin, end = self.times(c)
        hm = lambda t: datetime.datetime.fromtimestamp(t).strftime("%H:%M")
        return {
            "CourseID": c["CourseID"], "CourseTitle": c["CourseTitle"], "ShortTitle": c["ShortTitle"],
            "TeacherName": self.teacher(c["Teacher"]),
            "TeacherUrl": "%s/img/%s.png" % (self.base, c["Teacher"]),
            "dataStartTime": begin, "dataEndTime": end, "PlayTime": hm(begin) + "-" + hm(end),
            "domain": self.data["Domain"], "RoomNumber": c["RoomNumber"], "JoinPassword": c["JoinPassword"],
            "CourseUrl": "%s/live/%d" % (self.base, c["CourseID"]),
            "PlayState": self.play_state(c, now),
            "BookingNum": self.booking_num(c), "LimitBookingNum": c["LimitBookingNum"],
            "RemainBookingNum": self.remain(c), "IsShowBookingNum": c["IsShowBookingNum"],
            "IsBookingJoinRoom": c["IsBookingJoinRoom"],
            "IsBooking": 1 if c["CourseID"] in self.booked else 0,
            "CoursePrice": float(c["CoursePrice"]),
        }

    def user_by_id(self, user_id):
        for u in self.data["Users"]:
            if u["UserId"] == user_id:
                return u
        return None

    def files(self):
        """name -> size of every file a chapter list names."""
        out = {}
        for lists in self.data["Chapters"].values():
            for kind, ext in (("Videos", ".mp4"), ("Handouts", ".pdf")):
                for f in lists[kind]:
                    out[f["Id"] + ext] = f["Size"]
        return out

    # ---- GET endpoints: (query) -> dict ----
    def login(self, q):
        for u in self.data["Users"]:
            if u["UserName"] == q.get("user") and u["Password"] == q.get("password"):
                return {"MsgCode": 1, "UserId": u["UserId"], "UserName": u["UserName"],
                        "NickName": u["NickName"], "Mobile": u["Mobile"]}
        return {"MsgCode": 0, "Msg": "用户名或密码错误"}

    def exams(self, q):
        u = self.user_by_id(q.get("userId", ""))
        if u is None:
            return {"MsgCode": 0, "Msg": "用户不存在"}
        return {"MsgCode": 1, "Exams": [e for e in self.data["Exams"] if e["SubjectID"] in u["Exams"]]}

    def version(self, q):
        v = self.data["Version"]
        return {"MsgCode": 1, "VersionCode": v["VersionCode"], "VersionName": v["VersionName"],
                "DownloadUrl": self.base + "/download/app.apk", "Desc": v["Desc"]}

    def menu(self, q):
        funcs = self.data["Menus"].get(q.get("subjectId", ""))
        if funcs is None:
            return {"MsgCode": 0, "Msg": "没有该科目"}
        return {"MsgCode": 1, "Funcs": funcs}

    def buymenus(self, q):
        items = self.data["Bought"].get(q.get("subjectId", ""))
        if items is None:
            return {"MsgCode": 0, "Msg": "没有该科目"}
        return {"MsgCode": 1, "Items": items}

    def pay(self, q):
        return {"MsgCode": 1, "Upgrade": 0 if q.get("version") in self.data["FreeVersions"] else 1}

    def praise(self, q):
        user_id = q.get("userId", "")
        if self.user_by_id(user_id) is None:
            return {"S": 0}
        return {"S": 1, "IsPraise": 1 if user_id in self.praised else 0,
                "Interval": self.data["PraiseInterval"]}

    def lucky_funcs(self, q):
        return {"MsgCode": 1, "Funcs": [{"FuncType": f["FuncType"], "FuncHref": self.base + f["FuncHref"]}
                                        for f in self.data["LuckyFuncs"]]}

    def xiaoneng(self, q):
        return {"MsgCode": 1, "IsDisplay": self.data["XiaoNengDisplay"]}

    def recent_sections(self, q):
        now = time.time()
        sections = []
        for s in self.data["RecentSections"]:
            begin, end = self.times(s)
            if end <= now:
                continue
            sections.append({"BeginTimestamp": begin, "EndTimestamp": end, "JoinPassword": s["JoinPassword"],
                             "SectionUrl": "%s/section/%s" % (self.base, s["RoomNumber"]),
                             "RoomNumber": s["RoomNumber"], "SectionName": s["SectionName"],
                             "CourseName": self.vip_course(s["CourseId"])["CourseName"]})
        return {"MsgCode": 1, "Domain": self.data["Domain"], "SectionList": sections}

    def zhibo_courses(self, q):
        now = time.time()
        today = [c for c in self.data["LiveCourses"] if c["Day"] == 0]
        today.sort(key=lambda c: self.times(c)[0])
        return {"MsgCode": 1, "ZhiboConfig": self.data["ZhiboConfig"],
                "CourseList": [self.course_json(c, now) for c in today]}

    def zhibo_yugao(self, q):
        now = time.time()
        later = [c for c in self.data["LiveCourses"] if c["Day"] > 0]
        later.sort(key=lambda c: self.times(c)[0])
        months = []
        for c in later:
            d = datetime.datetime.fromtimestamp(self.times(c)[0])
            month, day = "%d年%d月" % (d.year, d.month), "%d日" % d.day
            if not months or months[-1]["month"] != month:
                months.append({"month": month, "DayList": []})
            days = months[-1]["DayList"]
            if not days or days[-1]["day"] != day:
                days.append({"day": day, "CourseList": []})
            days[-1]["CourseList"].append(self.course_json(c, now))
        return {"MsgCode": 1, "CourseList": months}

    def zhibo_booking(self, q):
        c = self.live_course(q.get("courseId", ""))
        flag = q.get("flag")
        if c is None or flag not in ("0", "1"):
            return {"MsgCode": 0, "Msg": "没有该直播课"}
        if flag == "1":
            if c["CourseID"] not in self.booked:
                return {"MsgCode": 0, "Msg": "您未预约该直播课"}
            self.booked.discard(c["CourseID"])
            return {"MsgCode": 1, "Msg": "已取消预约"}
        if c["CourseID"] in self.booked:
            return {"MsgCode": 0, "Msg": "您已预约该直播课"}
        if c["CoursePrice"] > 0:
            return {"MsgCode": 0, "Msg": "该直播课需付费预约，您尚未付款"}
        if c["LimitBookingNum"] > 0 and self.remain(c) == 0:
            return {"MsgCode": 0, "Msg": "预约人数已满"}
        self.booked.add(c["CourseID"])
        return {"MsgCode": 1, "Msg": "预约成功"}

    def course_detail(self, q):
        kind = q.get("type")
        c = self.vip_course(q.get("id", "")) if kind == "0" else \
            self.live_course(q.get("id", "")) if kind == "1" else None
        if c is None:
            return {"MsgCode": 0, "Msg": "没有该课程"}
        begin, end = self.times(c)
        return {"MsgCode": 1, "CourseName": c["CourseName"] if kind == "0" else c["CourseTitle"],
                "TeacherName": self.teacher(c["Teacher"]), "BeginTimestamp": begin, "EndTimestamp": end,
                "CoursePrice": float(c["CoursePrice"])}

    def chapters(self, q):
        lists = self.data["Chapters"].get(q.get("subjectId", ""))
        if lists is None:
            return {"MsgCode": 0, "Msg": "没有该科目"}
        out = {"MsgCode": 1}
        for kind, ext in (("Videos", ".mp4"), ("Handouts", ".pdf")):
            out[kind] = [{"Id": f["Id"], "Title": f["Title"], "Url": "%s/files/%s%s" % (self.base, f["Id"], ext)}
                         for f in lists[kind]]
        return out

    # ---- POST endpoints: (form) -> dict ----
    def praised_over(self, f):
        user_id = f.get("UserId", "")
        if self.user_by_id(user_id) is None:
            return {"MsgCode": 0, "Msg": "用户不存在"}
        self.praised.add(user_id)
        return {"MsgCode": 1}

    def order_confirm(self, f):
        vip = f.get("type") == "0"
        c = (self.vip_course if vip else self.live_course)(f.get("ZhiboCourseId", ""))
        if c is None:
            return {"MsgCode": 0, "Msg": "没有该VIP课" if vip else "没有该直播课"}
        if c["CoursePrice"] <= 0:
            return {"MsgCode": 0, "Msg": "免费直播课无需下单"}
        expire = datetime.datetime.now() + datetime.timedelta(minutes=30)
        order = {"MsgCode": 1, "OrderId": "Z%d%04d" % (self.start, len(self.orders) + 1),
                 "OrderName": "VIP课：" + c["CourseName"] if vip else "直播课：" + c["ShortTitle"],
                 "ExpireDesc": "请在30分钟内完成支付",
                 "ExpireDate": expire.strftime("%Y-%m-%d %H:%M:%S"),
                 "OrderPaymentAmount": float(c["CoursePrice"])}
        self.orders.append(order)
        return order

    def zhibo_save(self, f):
        c = self.live_course(f.get("CourseID", ""))
        try:
            seconds = int(f.get("learnDurationLen", ""))
        except ValueError:
            seconds = -1
        if c is None or seconds < 0:
            return {"MsgCode": 0, "Msg": "参数错误"}
        self.learned[c["CourseID"]] = self.learned.get(c["CourseID"], 0) + seconds
        return {"MsgCode": 1, "LearnDurationLen": self.learned[c["CourseID"]]}

    # ---- non-JSON answers: (path) -> (status, type, body) ----
    def page(self, path):
        parts = path.strip("/").split("/")
        text = self.data["Pages"].get(parts[0])
        if text is None:
            return None
        if parts[0] == "live":
            c = self.live_course(parts[1] if len(parts) > 1 else "")
            if c is None:
                return None
            text = "%s：%s（%s）" % (text, c["ShortTitle"], self.teacher(c["Teacher"]))
        html = "<html><head><meta charset=\"utf-8\"><title>%s</title></head><body><p>%s</p></body></html>" % (
            text.split("：")[0], text)
        return "text/html; charset=utf-8", html.encode("utf-8")

    def blob(self, path):
        if path.startswith("/img/") and path.endswith(".png"):
            t = self.data["Teachers"].get(path[5:-4])
            return t and ("image/png", png(16, 16, t["Color"]))
        if path == "/download/app.apk":
            v = self.data["Version"]
            return "application/vnd.android.package-archive", fill("app-%s.apk" % v["VersionName"], 1024)
        if path.startswith("/files/"):
            name = path[7:]
            size = self.files().get(name)
            if size is None:
                return None
            return ("video/mp4" if name.endswith(".mp4") else "application/pdf"), fill(name, size)
        return None


def fill(name, size):
    """A body of the given size that names its file (no real media)."""
    line = ("stub file %s\n" % name).encode("ascii")
    return (line * (size // len(line) + 1))[:size]


def png(w, h, rgb):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    chunk = lambda kind, body: struct.pack(">I", len(body)) + kind + body + struct.pack(
        ">I", zlib.crc32(kind + body) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


GET_ROUTES = {
    "/api/login": Api.login, "/api/exams": Api.exams, "/api/version": Api.version, "/api/menu": Api.menu,
    "/api/buymenus": Api.buymenus, "/api/pay": Api.pay, "/api/praise": Api.praise,
    "/api/lucky_funcs": Api.lucky_funcs, "/api/xiaoneng": Api.xiaoneng,
    "/api/recent_sections": Api.recent_sections, "/api/zhibo/courses": Api.zhibo_courses,
    "/api/zhibo/yugao": Api.zhibo_yugao, "/api/zhibo/booking": Api.zhibo_booking,
    "/api/course_detail": Api.course_detail, "/api/chapters": Api.chapters,
}
POST_ROUTES = {
    "/api/praised_over": Api.praised_over, "/api/zhibo/order_confirm": Api.order_confirm,
    "/api/zhibo/save": Api.zhibo_save,
}


class Handler(BaseHTTPRequestHandler):
    api = None

    def answer(self, status, ctype, body):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer_json(self, obj, status=200):
        self.answer(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def route(self, routes, query_text):
        path = urlsplit(self.path).path
        query = {k: v[0] for k, v in parse_qs(query_text, keep_blank_values=True).items()}
        if path in routes:
            with self.api.lock:
                self.answer_json(routes[path](self.api, query))
            return
        found = routes is GET_ROUTES and (self.api.page(path) or self.api.blob(path))
        if found:
            self.answer(200, *found)
        else:
            self.answer_json({"MsgCode": 0, "Msg": "not found: " + path}, 404)

    def do_GET(self):
        self.route(GET_ROUTES, urlsplit(self.path).query)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.route(POST_ROUTES, self.rfile.read(length).decode("utf-8"))

    def log_message(self, fmt, *args):
        sys.stderr.write("api_server: %s\n" % (fmt % args))


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stub API server for the app")
    parser.add_argument("--port", type=int, default=18765)
    parser.add_argument("--data", default=os.path.join(here, "api_data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.api = Api(json.load(f), args.port)
    server = ThreadingHTTPServer((HOST, args.port), Handler)
    sys.stderr.write("api_server: listening on http://%s:%d\n" % (HOST, args.port))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
