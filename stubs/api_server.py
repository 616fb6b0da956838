#!/usr/bin/env python3
"""Stand-in for the API server, which can't be had: answers GET /activity/detail?id=N with {"data":[activity N]} from
activities.json beside it ({"data":[]} for an unknown id). Listens on 127.0.0.1, port 8090 (CoreConfig.API_BASE_URL) or argv[1]."""
import json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "activities.json"), encoding="utf-8") as f:
    ACTIVITIES = json.load(f)["data"]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/activity/detail":
            return self.send_error(404)
        wanted = parse_qs(url.query).get("id", [""])[0]
        body = json.dumps({"data": [a for a in ACTIVITIES if str(a["id"]) == wanted]}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8090), Handler).serve_forever()
