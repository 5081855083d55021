"""Stand-in for the events server, which can't be reached from here.

Answers the app's MobileNearby endpoints (activityList, activityInfo, activityUser) from
stubs/events.json and serves the files under stubs/ that its data names. Listens on
127.0.0.1:80; the app reaches it through stubs/hosts and the http.proxy settings in pom.xml.
"""
import json
import mimetypes
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
EVENT_FIELDS = ('id', 'typeId', 'name', 'thmUrl', 'remark', 'address', 'isHot', 'isTuiJian', 'views',
                'inventory', 'enrollNum', 'comment', 'startTime', 'endTime', 'ctime', 'typeName')


def load_events():
    with open(os.path.join(HERE, 'events.json'), encoding='utf-8') as f:
        events = json.load(f)
    for event in events:
        event['enrollNum'] = str(len(event['signups']))
    return events


def page(items):
    return {'code': 1, 'nowPage': 1, 'totalPages': 1, 'totalRows': str(len(items)), 'list': items}


def answer(action, event_id):
    events = load_events()
    found = [e for e in events if e['id'] == event_id]
    if action == 'activityList':
        hot_first = sorted(events, key=lambda e: int(e['isHot']), reverse=True)
        return page([{k: e[k] for k in EVENT_FIELDS} for e in hot_first])
    if action == 'activityInfo':
        if not found:
            return {'code': 0}
        return {'code': 1, 'data': {k: v for k, v in found[0].items() if k != 'signups'}}
    if action == 'activityUser':
        return page(found[0]['signups'] if found else [])
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        if url.path == '/index.php' and query.get('m') == ['MobileNearby']:
            body = answer(query.get('a', [''])[0], query.get('id', [''])[0])
            if body is not None:
                return self.send(200, 'application/json; charset=utf-8',
                                 json.dumps(body, ensure_ascii=False).encode('utf-8'))
        file = os.path.realpath(os.path.join(HERE, url.path.lstrip('/')))
        if file.startswith(HERE + os.sep) and os.path.isfile(file):
            with open(file, 'rb') as f:
                return self.send(200, mimetypes.guess_type(file)[0] or 'application/octet-stream', f.read())
        self.send(404, 'text/plain', b'not found')

    def do_POST(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.do_GET()

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    ThreadingHTTPServer.allow_reuse_address = True
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
