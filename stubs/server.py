"""Stand-in for the app's REST server (not the real backend): serves every endpoint the app calls from a data file read at start, keeping changes in memory.

Start it from the project root with:

    python3 stubs/server.py [--port 8080] [--data PATH]

PATH defaults to sample-data.json beside this script. The server binds 127.0.0.1 only and prints
"listening on http://127.0.0.1:PORT" once ready. Changes made through the API are never written back.
"""
import argparse
import copy
import hashlib
import json
import math
import os
import re
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = {}
LOCK = threading.Lock()
INT_RE = re.compile(r"^-?\d+$")


class NotFound(Exception):
    """An id that names nothing; answered as 404 {"message": "<What> not found"}."""


def as_int(value):
    return int(value) if INT_RE.match(value.strip()) else None


def find(rows, key, value):
    return next((row for row in rows if row.get(key) == value), None)


def need(rows, key, value, what):
    row = find(rows, key, value)
    if row is None:
        raise NotFound(what)
    return row


def partner_name(view_uid):
    partner = find(DATA["partners"], "view_uid", view_uid) if view_uid is not None else None
    return partner["name"] if partner else None


def menu_brief(menu):
    return {"unique_id": menu["unique_id"], "view_uid": menu["view_uid"], "name": menu["name"]}


def region_out(region):
    city = find(DATA["cities"], "city_id", region["city_id"]) or {}
    return {"id": region["id"], "city_id": region["city_id"], "city_name": city.get("city_name"),
            "province_name": city.get("province_name"), "adjustment": region["adjustment"]}


def all_regions():
    return [r for entry in DATA["courrier"].values() for r in entry.get("regions", [])]


def courier_rows(kind, view_uid, what):
    rows = [row for entry in DATA["courrier"].values() for row in entry.get(kind, [])]
    return need(rows, "view_uid", view_uid, what)


def fresh_id(base, used):
    n = 1
    while f"{base}-copy{n}" in used:
        n += 1
    used.add(f"{base}-copy{n}")
    return f"{base}-copy{n}"


def fail(message):
    return {"success": False, "error_message": message}


def make_png(name, size=16):
    r, g, b = hashlib.md5(name.encode("utf-8")).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * size for _ in range(size))

    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body) & 0xFFFFFFFF)

    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw))
            + chunk(b"IEND", b""))


def sales(p):
    per_page = max(1, int(DATA.get("per_page") or 10))
    last = max(1, math.ceil(len(DATA["sales"]) / per_page))
    page = as_int(p.get("page", "1"))
    if page is None or not 1 <= page <= last:
        return {"success": False, "error_message": f"Page {p.get('page', '1')} does not exist"}
    keys = ("unique_id", "order_no", "currency", "total", "status")
    rows = [{k: s.get(k) for k in keys} for s in DATA["sales"][(page - 1) * per_page:page * per_page]]
    return {"success": True, "data": {"sales": {"current_page": page, "last_page": last, "per_page": per_page,
                                                "data": rows}, "allow_qr": DATA.get("allow_qr")}}


def transactions(p):
    app = p.get("app_view_uid", "")
    if app != DATA.get("app_view_uid"):
        return {"success": False, "message": f"Unknown app {app}"}
    counts = {}
    for t in DATA["transactions"]:
        if t.get("status") == "success":
            counts[t.get("category")] = counts.get(t.get("category"), 0) + 1
    return {"success": True, "data": {"cnt_all": sum(counts.values()),
                                      "cnt_category": [{"category": c, "cnt": n} for c, n in counts.items()]}}


def qr_check(p):
    code = p.get("qr_code", "")
    sale = find(DATA["sales"], "order_no", code) if re.fullmatch(r"JJ\d{7,}", code) else None
    if sale is None:
        return fail(f"No order matches {code}")
    return {"success": True, "message": f"Order {code} is valid ({sale.get('status')})"}


def products(p):
    def product(item):
        images = item.get("images") or []
        return {"unique_id": item["unique_id"], "title": item["title"], "currency": item.get("currency"),
                "price": item.get("price"), "price_before_discount": item.get("price_before_discount"),
                "image": images[0] if images else None,
                "partner_name": partner_name(item.get("partner_view_uid")), "type": item.get("type")}

    menus = [dict(menu_brief(m), products=[product(i) for i in DATA["items"]
                                           if i.get("component_unique_id") == m["unique_id"]])
             for m in DATA["menus"]]
    return {"success": True, "data": {"menus": menus}}


def item_detail(p, uid):
    item = need(DATA["items"], "unique_id", uid, "Item")
    menu = find(DATA["menus"], "unique_id", item.get("component_unique_id")) or {}
    parent = find(menu.get("submenus", []), "unique_id", item.get("parent_id")) if item.get("parent_id") else None
    keys = ("unique_id", "view_uid", "app_view_uid", "title", "type", "status", "currency", "link_view", "images",
            "component_unique_id")
    out = {k: item.get(k) for k in keys}
    out.update(component_view_uid=menu.get("view_uid"), component_name=menu.get("name"),
               parent_id=item.get("parent_id"), parent_name=parent["name"] if parent else None,
               partner_name=partner_name(item.get("partner_view_uid")),
               partner_view_uid=item.get("partner_view_uid"))
    return {"success": True, "data": out}


def juggle(p, uid):
    items = DATA["items"]
    item = need(items, "unique_id", uid, "Item")
    menu_id = item.get("component_unique_id")
    items.remove(item)
    first = next((n for n, i in enumerate(items) if i.get("component_unique_id") == menu_id), len(items))
    items.insert(first, item)
    menu = find(DATA["menus"], "unique_id", menu_id) or {}
    return {"success": True, "message": f"{item['title']} moved to the top of {menu.get('name')}"}


def visible(p, uid):
    item = need(DATA["items"], "unique_id", uid, "Item")
    status = p.get("status", "").strip()
    if status not in ("1", "-1"):
        return fail("Invalid status")
    item["status"] = int(status)
    return {"success": True, "message": f"{item['title']} is now {'shown' if status == '1' else 'hidden'}"}


def duplicate(p, uid):
    items = DATA["items"]
    item = need(items, "unique_id", uid, "Item")
    twin = copy.deepcopy(item)
    twin["unique_id"] = fresh_id(item["unique_id"], {i["unique_id"] for i in items})
    twin["view_uid"] = fresh_id(item["view_uid"], {i["view_uid"] for i in items})
    twin["title"] = f"{item['title']} (copy)"
    items.insert(items.index(item) + 1, twin)
    entry = DATA["courrier"].get(item["view_uid"])
    if entry is not None:
        used = {row["view_uid"] for e in DATA["courrier"].values()
                for row in e.get("prices", []) + e.get("services", [])}
        next_id = max((r["id"] for r in all_regions()), default=0) + 1
        regions = [dict(r, id=next_id + n) for n, r in enumerate(entry.get("regions", []))]
        DATA["courrier"][twin["view_uid"]] = {
            kind: [dict(row, view_uid=fresh_id(row["view_uid"], used)) for row in entry.get(kind, [])]
            for kind in ("prices", "services")} | {"regions": regions}
    return {"success": True, "data": {"unique_id": twin["unique_id"], "view_uid": twin["view_uid"]}}


def set_partner(p):
    item = need(DATA["items"], "unique_id", p.get("list_uid", ""), "Item")
    username = p.get("username", "")
    if username == "":
        item["partner_view_uid"] = None
        return {"success": True, "data": {"partner_name": "", "partner_view_uid": None}}
    partner = find(DATA["partners"], "username", username)
    if partner is None:
        return 404, {"success": False, "message": f"Partner {username} not found"}
    item["partner_view_uid"] = partner["view_uid"]
    return {"success": True, "data": {"partner_name": partner["name"], "partner_view_uid": partner["view_uid"]}}


def components(p):
    need(DATA["menus"], "view_uid", p.get("component_vuid", ""), "Menu")
    return {"success": True, "data": [menu_brief(m) for m in DATA["menus"]]}


def submenus(p):
    menu = need(DATA["menus"], "view_uid", p.get("component_vuid", ""), "Menu")
    return {"success": True, "data": [{"unique_id": s["unique_id"], "name": s["name"]}
                                      for s in menu.get("submenus", [])]}


def partner_components(p):
    if p.get("token", "") != DATA.get("user_token"):
        return {"error": True, "error_message": "Invalid token"}
    if p.get("app_uid", "") != DATA.get("app_view_uid"):
        return {"error": True, "error_message": "Unknown app"}
    return {"error": False, "component": [menu_brief(m) for m in DATA["menus"]]}


def courier_load(p, view_uid):
    need(DATA["items"], "view_uid", view_uid, "Item")
    entry = DATA["courrier"].get(view_uid, {})
    return {"success": True, "data": {"prices": entry.get("prices", []), "services": entry.get("services", []),
                                      "regions": [region_out(r) for r in entry.get("regions", [])]}}


def save_price(p, view_uid):
    price = courier_rows("prices", view_uid, "Price")
    values = {k: as_int(p.get(k, "")) for k in ("greater_than", "price")}
    if None in values.values():
        return fail("greater_than and price must be numbers")
    price.update(values)
    return {"success": True, "message": "Price saved"}


def save_service(p, view_uid):
    service = courier_rows("services", view_uid, "Service")
    name = p.get("name", "").strip()
    if not name:
        return fail("Name is required")
    values = {k: as_int(p.get(k, "")) for k in ("price", "required", "max_qty", "exclude_region")}
    if None in values.values():
        return fail("price, required, max_qty and exclude_region must be numbers")
    service.update(values, name=name)
    return {"success": True, "message": "Service saved"}


def region_get(p, rid):
    return {"success": True, "data": region_out(need(all_regions(), "id", as_int(rid), "Region"))}


def region_put(p, rid):
    region = need(all_regions(), "id", as_int(rid), "Region")
    adjustment = as_int(p.get("adjustment", ""))
    if adjustment is None:
        return fail("adjustment must be a number")
    region["adjustment"] = adjustment
    return {"success": True, "message": "Adjustment saved"}


def region_add(p):
    view_uid = p.get("list_view_uid", "")
    need(DATA["items"], "view_uid", view_uid, "Item")
    city_id, adjustment = as_int(p.get("city_id", "")), as_int(p.get("adjustment", ""))
    if city_id is None or adjustment is None:
        return fail("city_id and adjustment must be numbers")
    if find(DATA["cities"], "city_id", city_id) is None:
        return fail(f"City {city_id} not found")
    entry = DATA["courrier"].setdefault(view_uid, {"prices": [], "services": [], "regions": []})
    if find(entry.setdefault("regions", []), "city_id", city_id) is not None:
        return fail(f"City {city_id} is already listed")
    region = {"id": max((r["id"] for r in all_regions()), default=0) + 1, "city_id": city_id,
              "adjustment": adjustment}
    entry["regions"].append(region)
    return {"success": True, "data": region_out(region)}


def cities(p):
    keys = ("city_id", "city_name", "province_name")
    return {"success": True, "data": [{k: c.get(k) for k in keys} for c in DATA["cities"]]}


def send_message(p):
    if not p.get("content", "").strip():
        return fail("Message is empty")
    to = p.get("to_view_uid", "")
    partner = find(DATA["partners"], "view_uid", to)
    if partner is None:
        return 404, {"success": False, "message": f"Partner {to} not found"}
    keys = ("content", "from_type", "from_view_uid", "to_type", "to_view_uid", "admin_flag")
    DATA["messages"].append({k: p.get(k, "") for k in keys})
    return {"success": True, "message": f"Message sent to {partner['name']}"}


def bill_regions(p):
    return {"success": True, "data": [{"code": r.get("code"), "name": r.get("name")} for r in DATA["bill_regions"]]}


def image(p, name):
    return make_png(name)


ROUTES = [(method, re.compile(pattern), handler) for method, pattern, handler in [
    ("GET", r"/api/admin/sales", sales),
    ("GET", r"/api/admin/transaction/success", transactions),
    ("POST", r"/api/admin/qr/check", qr_check),
    ("GET", r"/api/admin/products", products),
    ("GET", r"/api/my-list/juggle/([^/]+)", juggle),
    ("PUT", r"/api/my-list/visible/([^/]+)", visible),
    ("POST", r"/api/my-list/duplicate/([^/]+)", duplicate),
    ("POST", r"/api/my-list/partner", set_partner),
    ("GET", r"/api/my-list/courrier/([^/]+)", courier_load),
    ("PUT", r"/api/my-list/courrier/price/([^/]+)", save_price),
    ("PUT", r"/api/my-list/courrier/service/([^/]+)", save_service),
    ("GET", r"/api/my-list/courier/region/([^/]+)", region_get),
    ("PUT", r"/api/my-list/courier/region/([^/]+)", region_put),
    ("POST", r"/api/my-list/courier/region", region_add),
    ("GET", r"/api/my-list/([^/]+)", item_detail),
    ("GET", r"/api/component", components),
    ("GET", r"/api/component/submenu", submenus),
    ("POST", r"/api/partner/component", partner_components),
    ("GET", r"/api/city", cities),
    ("POST", r"/api/message/send", send_message),
    ("GET", r"/api/ppob/region", bill_regions),
    ("GET", r"/images/([^/]+)", image),
]]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def log_message(self, format, *args):
        pass

    def send(self, status, body, content_type="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def params(self, query):
        length = int(self.headers.get("Content-Length") or 0)
        form = self.rfile.read(length).decode("utf-8", "replace") if length > 0 else ""
        merged = parse_qs(query, keep_blank_values=True)
        merged.update(parse_qs(form, keep_blank_values=True))
        return {k: v[0] for k, v in merged.items()}

    def dispatch(self):
        url = urlsplit(self.path)
        path = url.path
        params = self.params(url.query)
        if (path.startswith("/api/") and path != "/api/partner/component"
                and self.headers.get("Authorization") != f"Bearer {DATA.get('token')}"):
            return self.send(401, {"message": "Unauthenticated."})
        for method, pattern, handler in ROUTES:
            match = pattern.fullmatch(path)
            if match and method == self.command:
                break
        else:
            return self.send(404, {"message": "Not found"})
        try:
            with LOCK:
                result = handler(params, *(unquote(g) for g in match.groups()))
                status, body = result if isinstance(result, tuple) else (200, result)
                if not isinstance(body, bytes):
                    body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        except NotFound as exc:
            return self.send(404, {"message": f"{exc} not found"})
        self.send(status, body, "image/png" if handler is image else "application/json; charset=utf-8")

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = dispatch


class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's REST server.")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)),
                                                       "sample-data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA.update(json.load(f))
    for key in ("sales", "transactions", "partners", "menus", "items", "cities", "bill_regions", "messages"):
        DATA.setdefault(key, [])
    DATA.setdefault("courrier", {})
    server = Server(("127.0.0.1", args.port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
