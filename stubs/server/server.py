#!/usr/bin/env python3
"""Stand-in for the app's web server, which can't be had here. Serves the two calls the app makes:
/web/song.php?action=newest (the data root with the songs newer than song_time, from data.json) and
/web/coupon.php?action=verify (a purchase check: it always refuses).
Usage: python3 stubs/server/server.py [PORT]   (default 8765, on 127.0.0.1)"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")


def as_int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return 0


def newest(query):
    with open(DATA_FILE, encoding="utf-8") as f:
        root = json.load(f)
    since = as_int(query.get("song_time", ["0"])[0])
    songs = [s for s in root.get("song_list", []) if as_int(s.get("time")) > since]
    root["song_list"] = sorted(songs, key=lambda s: as_int(s.get("time")), reverse=True)
    root["success"] = "1"
    return root


def verify(query):
    return {"success": "0", "message": "coupon refused"}


ROUTES = {("/web/song.php", "newest"): newest, ("/web/coupon.php", "verify"): verify}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        route = ROUTES.get((url.path, query.get("action", [""])[0]))
        if route is None:
            self.send_error(404)
            return
        body = json.dumps(route(query), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("stand-in server on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
