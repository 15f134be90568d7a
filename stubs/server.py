"""Stand-in for the app's REST server (not the real backend): serves every endpoint the app calls from a data file read at start, keeping changes in memory.

Start it from the project root with:

    python3 stubs/server.py [--port 8080] [--data PATH]

PATH defaults to sample-data.json beside this script. The server binds 127.0.0.1 only and prints
"listening on http://127.0.0.1:PORT" once ready. Changes made through the API are never written back.
"""
import argparse, copy, hashlib, itertools, json, math, os, re, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = {}
LOCK = threading.Lock()
INT_RE = re.compile(r"^-?\d+$")
MENU_KEYS = ("unique_id", "view_uid", "name")
REGION_KEYS = ("id", "city_id", "city_name", "province_name", "adjustment")

class NotFound(Exception):
    pass

def ok(**fields):
    return {"success": True, **fields}

def fail(message):
    return {"success": False, "error_message": message}

def pick(row, keys):
    return {k: row.get(k) for k in keys}

def as_int(value):
    return int(value) if INT_RE.match(value.strip()) else None

def find(rows, key, value):
    return next((row for row in rows if row.get(key) == value), None)

def need(rows, key, value, what):
    if (row := find(rows, key, value)) is None:
        raise NotFound(what)
    return row

def partner_name(view_uid):
    partner = find(DATA["partners"], "view_uid", view_uid) if view_uid is not None else None
    return partner["name"] if partner else None

def region_out(region):
    return pick({**(find(DATA["cities"], "city_id", region["city_id"]) or {}), **region}, REGION_KEYS)

def courier_rows(kind):
    return [row for entry in DATA["courrier"].values() for row in entry.get(kind, [])]

def next_region_id():
    return max((r["id"] for r in courier_rows("regions")), default=0) + 1

def fresh_id(base, used):
    new = next(f"{base}-copy{n}" for n in itertools.count(1) if f"{base}-copy{n}" not in used)
    used.add(new)
    return new

def image(p, name, size=16):
    raw = (b"\x00" + hashlib.md5(name.encode("utf-8")).digest()[:3] * size) * size
    def chunk(tag, body):
        return struct.pack(">I", len(body)) + tag + body + struct.pack(">I", zlib.crc32(tag + body))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")

def sales(p):
    per_page = max(1, int(DATA.get("per_page") or 10))
    last = max(1, math.ceil(len(DATA["sales"]) / per_page))
    page = as_int(p.get("page", "1"))
    if page is None or not 1 <= page <= last:
        return fail(f"Page {p.get('page', '1')} does not exist")
    rows = [pick(s, ("unique_id", "order_no", "currency", "total", "status"))
            for s in DATA["sales"][(page - 1) * per_page:page * per_page]]
    return ok(data={"sales": {"current_page": page, "last_page": last, "per_page": per_page, "data": rows},
                    "allow_qr": DATA.get("allow_qr")})

def transactions(p):
    if (app := p.get("app_view_uid", "")) != DATA.get("app_view_uid"):
        return {"success": False, "message": f"Unknown app {app}"}
    counts = {}
    for t in DATA["transactions"]:
        if t.get("status") == "success":
            counts[t.get("category")] = counts.get(t.get("category"), 0) + 1
    return ok(data={"cnt_all": sum(counts.values()),
                    "cnt_category": [{"category": c, "cnt": n} for c, n in counts.items()]})

def qr_check(p):
    code = p.get("qr_code", "")
    sale = find(DATA["sales"], "order_no", code) if re.fullmatch(r"JJ\d{7,}", code) else None
    if sale is None:
        return fail(f"No order matches {code}")
    return ok(message=f"Order {code} is valid ({sale.get('status')})")

def product_out(item):
    return pick(item, ("unique_id", "title", "currency", "price", "price_before_discount")) | {
        "image": (item.get("images") or [None])[0], "partner_name": partner_name(item.get("partner_view_uid")),
        "type": item.get("type")}

def products(p):
    menus = [pick(m, MENU_KEYS) | {"products": [product_out(i) for i in DATA["items"]
                                                if i.get("component_unique_id") == m["unique_id"]]}
             for m in DATA["menus"]]
    return ok(data={"menus": menus})

def item_detail(p, uid):
    item = need(DATA["items"], "unique_id", uid, "Item")
    menu = find(DATA["menus"], "unique_id", item.get("component_unique_id")) or {}
    parent = find(menu.get("submenus", []), "unique_id", item["parent_id"]) if item.get("parent_id") else None
    out = pick(item, ("unique_id", "view_uid", "app_view_uid", "title", "type", "status", "currency", "link_view",
                      "images", "component_unique_id"))
    return ok(data=out | {"component_view_uid": menu.get("view_uid"), "component_name": menu.get("name"),
                          "parent_id": item.get("parent_id"), "parent_name": parent["name"] if parent else None,
                          "partner_name": partner_name(item.get("partner_view_uid")),
                          "partner_view_uid": item.get("partner_view_uid")})

def juggle(p, uid):
    items = DATA["items"]
    item = need(items, "unique_id", uid, "Item")
    menu_id = item.get("component_unique_id")
    items.remove(item)
    items.insert(next((n for n, i in enumerate(items) if i.get("component_unique_id") == menu_id), len(items)), item)
    menu = find(DATA["menus"], "unique_id", menu_id) or {}
    return ok(message=f"{item['title']} moved to the top of {menu.get('name')}")

def visible(p, uid):
    item = need(DATA["items"], "unique_id", uid, "Item")
    if (status := p.get("status", "").strip()) not in ("1", "-1"):
        return fail("Invalid status")
    item["status"] = int(status)
    return ok(message=f"{item['title']} is now {'shown' if status == '1' else 'hidden'}")

def duplicate(p, uid):
    items = DATA["items"]
    item = need(items, "unique_id", uid, "Item")
    twin = copy.deepcopy(item) | {"title": f"{item['title']} (copy)"}
    for key in ("unique_id", "view_uid"):
        twin[key] = fresh_id(item[key], {i.get(key) for i in items})
    items.insert(items.index(item) + 1, twin)
    if (entry := DATA["courrier"].get(item["view_uid"])) is not None:
        used = {row["view_uid"] for row in courier_rows("prices") + courier_rows("services")}
        first_id = next_region_id()
        DATA["courrier"][twin["view_uid"]] = {
            **{kind: [row | {"view_uid": fresh_id(row["view_uid"], used)} for row in entry.get(kind, [])]
               for kind in ("prices", "services")},
            "regions": [r | {"id": first_id + n} for n, r in enumerate(entry.get("regions", []))]}
    return ok(data=pick(twin, ("unique_id", "view_uid")))

def set_partner(p):
    item = need(DATA["items"], "unique_id", p.get("list_uid", ""), "Item")
    if (username := p.get("username", "")) == "":
        item["partner_view_uid"] = None
        return ok(data={"partner_name": "", "partner_view_uid": None})
    if (partner := find(DATA["partners"], "username", username)) is None:
        return 404, {"success": False, "message": f"Partner {username} not found"}
    item["partner_view_uid"] = partner["view_uid"]
    return ok(data={"partner_name": partner["name"], "partner_view_uid": partner["view_uid"]})

def components(p):
    need(DATA["menus"], "view_uid", p.get("component_vuid", ""), "Menu")
    return ok(data=[pick(m, MENU_KEYS) for m in DATA["menus"]])

def submenus(p):
    menu = need(DATA["menus"], "view_uid", p.get("component_vuid", ""), "Menu")
    return ok(data=[pick(s, ("unique_id", "name")) for s in menu.get("submenus", [])])

def partner_components(p):
    if p.get("token", "") != DATA.get("user_token"):
        return {"error": True, "error_message": "Invalid token"}
    if p.get("app_uid", "") != DATA.get("app_view_uid"):
        return {"error": True, "error_message": "Unknown app"}
    return {"error": False, "component": [pick(m, MENU_KEYS) for m in DATA["menus"]]}

def courier_load(p, view_uid):
    need(DATA["items"], "view_uid", view_uid, "Item")
    entry = DATA["courrier"].get(view_uid, {})
    return ok(data={"prices": entry.get("prices", []), "services": entry.get("services", []),
                    "regions": [region_out(r) for r in entry.get("regions", [])]})

def save_price(p, view_uid):
    price = need(courier_rows("prices"), "view_uid", view_uid, "Price")
    values = {k: as_int(p.get(k, "")) for k in ("greater_than", "price")}
    if None in values.values():
        return fail("greater_than and price must be numbers")
    price.update(values)
    return ok(message="Price saved")

def save_service(p, view_uid):
    service = need(courier_rows("services"), "view_uid", view_uid, "Service")
    if not (name := p.get("name", "").strip()):
        return fail("Name is required")
    values = {k: as_int(p.get(k, "")) for k in ("price", "required", "max_qty", "exclude_region")}
    if None in values.values():
        return fail("price, required, max_qty and exclude_region must be numbers")
    service.update(values, name=name)
    return ok(message="Service saved")

def region_get(p, rid):
    return ok(data=region_out(need(courier_rows("regions"), "id", as_int(rid), "Region")))

def region_put(p, rid):
    region = need(courier_rows("regions"), "id", as_int(rid), "Region")
    if (adjustment := as_int(p.get("adjustment", ""))) is None:
        return fail("adjustment must be a number")
    region["adjustment"] = adjustment
    return ok(message="Adjustment saved")

def region_add(p):
    need(DATA["items"], "view_uid", (view_uid := p.get("list_view_uid", "")), "Item")
    city_id, adjustment = as_int(p.get("city_id", "")), as_int(p.get("adjustment", ""))
    if city_id is None or adjustment is None:
        return fail("city_id and adjustment must be numbers")
    if find(DATA["cities"], "city_id", city_id) is None:
        return fail(f"City {city_id} not found")
    regions = DATA["courrier"].setdefault(view_uid, {"prices": [], "services": []}).setdefault("regions", [])
    if find(regions, "city_id", city_id) is not None:
        return fail(f"City {city_id} is already listed")
    regions.append(region := {"id": next_region_id(), "city_id": city_id, "adjustment": adjustment})
    return ok(data=region_out(region))

def cities(p):
    return ok(data=[pick(c, ("city_id", "city_name", "province_name")) for c in DATA["cities"]])

def send_message(p):
    if not p.get("content", "").strip():
        return fail("Message is empty")
    if (partner := find(DATA["partners"], "view_uid", p.get("to_view_uid", ""))) is None:
        return 404, {"success": False, "message": f"Partner {p.get('to_view_uid', '')} not found"}
    fields = ("content", "from_type", "from_view_uid", "to_type", "to_view_uid", "admin_flag")
    DATA["messages"].append({k: p.get(k, "") for k in fields})
    return ok(message=f"Message sent to {partner['name']}")

def bill_regions(p):
    return ok(data=[pick(r, ("code", "name")) for r in DATA["bill_regions"]])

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
        path, query = urlsplit(self.path)[2:4]
        params = self.params(query)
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
    with Server(("127.0.0.1", args.port), Handler) as server:
        print(f"listening on http://127.0.0.1:{server.server_address[1]}", flush=True)
        try:
            server.serve_forever()
        except KeyboardInterrupt:
            pass

if __name__ == "__main__":
    main()
