#!/usr/bin/env python3
"""Stand-in for the game's server (not rebuilt here): answers, on localhost and the port that
SDKConfig.json names, the remote config, each form post of the SDK and the pages it opens.
Answers are computed from the request and kept in memory; a request missing what it needs gets
an error code. Start it by hand: python3 stubs/server.py"""
import json, os, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

ASSETS = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets')
PRICES = {'gem60': '0.99', 'gem300': '4.99', 'gem980': '14.99'}  # USD per item id
orders, paid_users = {}, set()


def page(title, body=''):
    return f'<html><body><h1>{title}</h1>{body}</body></html>'


def order(f, use_page):
    uid, item = f.get('uid'), f.get('ic')
    if not uid:
        return {'code': '2', 'msg': 'uid is missing'}
    if item not in PRICES:
        return {'code': '1', 'msg': f'unknown item: {item}'}
    oid = uuid.uuid4().hex[:16]
    orders[oid] = {'uid': uid, 'item': item}
    if use_page:
        return {'code': '1000', 'returnUrl': f'{base}pay.html?oid={oid}'}
    return {'code': '9', 'orderId': oid, 'productId': item}


def answer(path, f):
    if path.endswith('/odc/initVersion.do'):
        ok = f.get('gc') and f.get('pck') and f.get('os') == 'android'
        return {'code': '1000', 'tag': '1'} if ok else {'code': '1', 'msg': 'gc, pck and os are needed'}
    if path.endswith('/login/v3/logininit'):
        if not (f.get('gc') and f.get('did')):
            return {'code': '1', 'msg': 'gc and did are needed'}
        return {'code': '1000', 'uid': 'u' + uuid.uuid5(uuid.NAMESPACE_OID, f['did']).hex[:10], 'token': uuid.uuid4().hex}
    if path.endswith('/inapp/init.do'):
        return order(f, False)
    if path.endswith('/init'):
        # A web order asks for the Google purchase; otherwise the pay type "web" gets the page.
        return order(f, f.get('web') != 'web' and f.get('tp') == 'web')
    if path.endswith('/callback'):
        o = orders.get(f.get('oid'))
        if not o or not f.get('token') or o['uid'] != f.get('uid'):
            return {'code': '2', 'msg': 'unknown order'}
        paid_users.add(o['uid'])
        return {'code': '1', 'amount': PRICES[o['item']], 'lpOrderId': 'LP' + f['oid']}
    if path.endswith('/pay/payInfo.do'):
        if not f.get('uid'):
            return {'code': '1', 'msg': 'uid is needed'}
        return {'code': '1000', 'first_pay': '0' if f['uid'] in paid_users else '1'}
    if path.endswith('/odc/chekOpenPage.do'):
        ok = f.get('gc') and f.get('pck')
        return {'code': '1000'} if ok else {'code': '1', 'msg': 'The community is closed'}
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, kind):
        data = body.encode()
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = urlparse(self.path).path
        if path.endswith('config.json'):
            keys = ['urlChange', 'cdndomain', 'appsmobile', 'apps', 'login', 'pay', 'serverUrl', 'communityUrl']
            conf = dict.fromkeys(keys, '')
            conf['complaintAndroidUrl'] = base + 'complaint.html'
            self.send(200, json.dumps(conf), 'application/json')
        elif path == '/pay.html':
            self.send(200, page('Pay', '<button onclick="Callback.pay(\'\')">Pay with Google</button>'), 'text/html')
        elif path in ('/service.html', '/community.html', '/complaint.html'):
            self.send(200, page(path[1:-5].capitalize()), 'text/html')
        else:
            self.send(404, page('Not found'), 'text/html')

    def do_POST(self):
        size = int(self.headers.get('Content-Length', 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(size).decode()).items()}
        result = answer(urlparse(self.path).path, form)
        if result is None:
            self.send(404, json.dumps({'code': '404', 'msg': 'no such endpoint'}), 'application/json')
        else:
            self.send(200, json.dumps(result), 'application/json')


with open(os.path.join(ASSETS, 'SDKConfig.json')) as config:
    base = json.load(config)['host']
port = urlparse(base).port
print(f'game server stand-in on {base}', flush=True)
ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
