#!/usr/bin/env python3
"""Stand-in for the app's servers (stub server), not part of the app.

Every server the app calls is a placeholder host (*.example, a documentation-only IP) or a public
service that no longer answers. This one program answers all of them, in the formats the app's
code parses, computing each answer from the request and the small data files in data/:

  themes      /client/theme/lite/list.do            online theme list, pages after lastId
              /client/theme/thumbnail/<_id>.png     theme thumbnail
              /client/theme/preview/<_id>/<n>.png   theme preview pictures
              /client/theme/download/<_id>.apk      theme package body
              /?from=...&view=...                   DIY themes page (opened in a browser)
  folders     /client/folder/foldertype/getFolderTypeByName.do   folder-type pictures by name
              /client/folder/foldertype/image/<name>.png         folder background picture
              /client/folder/recommend.do           folder app recommendations, paged
  recommend   /client/recommend/update.do           recommended updates by version
  apps        /icon/<package>.png, /screenshot/<package>.png, /apk/<package>.apk
  search      /api/search.htm                       app search by query and country
  wallpapers  /client/jpcenter/jpwallpaper/paperList.do, /wallpaper/<id>.png
  weather     /forecastrss, /v1/public/yql, /services/rest/, /json/[<ip>]  (see weather.py)
  statistics  /client/operate/{add,launch,startup,record,crash}.do, /client/feedback/add.do:
              each request is recorded as one JSON line in the log file and answered 200.

Requests are routed by path, whatever the host, so the named hosts of the app (pointed at this
machine by the hosts file next to this program) and http://localhost:<port> reach the same
answers. Image and download URLs in the answers are built on the Host the request came to.

Start: python3 stubs/server/server.py [--port 80] [--bind 127.0.0.1] [--log FILE]
"""

import argparse
import functools
import io
import json
import os
import re
import sys
import threading
import time
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from xml.sax.saxutils import escape

sys.dont_write_bytecode = True  # keeps __pycache__ out of the source tree
import pictures  # noqa: E402
from weather import Weather, dumps  # noqa: E402

HERE = os.path.dirname(os.path.abspath(__file__))
THEME_PAGE = 18
PAPER_PAGE = 10
MAX_LINE = 1024 * 1024


def load(data_dir, name):
    with open(os.path.join(data_dir, name), encoding='utf-8') as f:
        return json.load(f)


def size_text(size):
    return '%.1fMB' % (size / 1024.0 / 1024.0)


class Store(object):
    """The data files, and the request log that the statistics endpoints write."""

    def __init__(self, data_dir, log_path):
        self.themes = sorted(load(data_dir, 'themes.json'), key=lambda t: -t['auditTime'])
        self.apps = load(data_dir, 'apps.json')
        self.apps_by_package = dict((a['package'], a) for a in self.apps)
        self.folder_types = load(data_dir, 'folder_types.json')
        self.updates = load(data_dir, 'recommend_updates.json')
        self.papers = sorted(load(data_dir, 'wallpapers.json'), key=lambda p: int(p['id']))
        self.weather = Weather(load(data_dir, 'cities.json'), load(data_dir, 'weather_codes.json'),
                               load(data_dir, 'ip_locations.json'))
        self.log_path = log_path
        self.lock = threading.Lock()
        self.counts = {}

    def record(self, endpoint, request):
        """Appends one JSON line for the request; returns how many requests this endpoint has
        had since the server started."""
        entry = {'time': time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime()), 'endpoint': endpoint,
                 'host': request.host, 'client': request.client, 'params': request.params}
        content = request.params.get('content')
        if content and content.lstrip().startswith('{'):
            try:
                entry['content'] = json.loads(content)
            except ValueError:
                pass
        with self.lock:
            self.counts[endpoint] = self.counts.get(endpoint, 0) + 1
            if self.log_path:
                parent = os.path.dirname(self.log_path)
                if parent and not os.path.isdir(parent):
                    os.makedirs(parent)
                with open(self.log_path, 'a', encoding='utf-8') as f:
                    f.write(json.dumps(entry, ensure_ascii=False) + '\n')
            return self.counts[endpoint]

    def folder_type(self, name):
        """A folder type by its name (folder_social), short name (social) or display text."""
        key = (name or '').strip().lower()
        for t in self.folder_types:
            texts = [v.lower() for v in t['text'].values()]
            if key in (t['name'], t['name'][len('folder_'):]) or key in texts:
                return t
        return None


class Request(object):
    """What a handler needs of one HTTP request."""

    def __init__(self, handler, body):
        split = urlsplit(handler.path)
        self.method = handler.command
        self.path = split.path
        self.query = split.query
        self.path_and_query = handler.path
        self.host = handler.headers.get('Host') or '%s:%d' % handler.server.server_address[:2]
        self.client = handler.client_address[0]
        fields = parse_qs(split.query, keep_blank_values=True)
        if body and 'application/x-www-form-urlencoded' in (handler.headers.get('Content-Type') or ''):
            for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items():
                fields.setdefault(k, v)
        self.params = dict((k, v[-1]) for k, v in fields.items())

    def get(self, name, default=''):
        return self.params.get(name, default)

    def url(self, path):
        """An absolute URL on the host this request came to."""
        return 'http://%s%s' % (self.host, path)


def json_answer(obj, status=200):
    return status, 'application/json; charset=utf-8', dumps(obj).encode('utf-8')


def png_answer(data):
    return 200, 'image/png', data


def not_found(request):
    return 404, 'text/plain; charset=utf-8', ('no such resource: %s\n' % request.path).encode('utf-8')


def package_body(package, version_name, version_code, files):
    """A small zip (APK-shaped, not installable) naming the package, its version and its files."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\r\nCreated-By: stub server\r\n\r\n')
        z.writestr('AndroidManifest.xml',
                   '<?xml version="1.0" encoding="utf-8"?>\n<manifest '
                   'xmlns:android="http://schemas.android.com/apk/res/android" package="%s" '
                   'android:versionCode="%d" android:versionName="%s" />\n'
                   % (escape(package), version_code, escape(version_name)))
        for name, data in files:
            z.writestr(name, data)
    return out.getvalue()


class Server(object):
    """The endpoints; each takes a Request and gives (status, content type, body)."""

    def __init__(self, store):
        self.store = store
        self.routes = [
            (r'/client/theme/lite/list\.do', self.theme_list),
            (r'/client/theme/thumbnail/(\w+)\.png', self.theme_thumbnail),
            (r'/client/theme/preview/(\w+)/(\d+)\.png', self.theme_preview),
            (r'/client/theme/download/(\w+)\.apk', self.theme_package),
            (r'/', self.diy_page),
            (r'/client/folder/foldertype/getFolderTypeByName\.do', self.folder_types),
            (r'/client/folder/foldertype/image/([\w.-]+)\.png', self.folder_image),
            (r'/client/folder/recommend\.do', self.folder_recommend),
            (r'/client/recommend/update\.do', self.recommend_updates),
            (r'/icon/([\w.]+)\.png', self.app_icon),
            (r'/screenshot/([\w.]+)\.png', self.app_screenshot),
            (r'/apk/([\w.]+)\.apk', self.app_package),
            (r'/api/search\.htm', self.search),
            (r'/client/jpcenter/jpwallpaper/paperList\.do', self.paper_list),
            (r'/wallpaper/(\d+)\.png', self.paper_image),
            (r'/forecastrss', self.forecast),
            (r'/v1/public/yql', self.yql),
            (r'/services/rest/?', self.flickr),
            (r'/json/?([^/]*)', self.geoip),
            (r'/client/operate/(add|launch|startup|record|crash)\.do', self.statistics),
            (r'/client/feedback/add\.do', self.feedback),
        ]
        self.routes = [(re.compile(p + '$'), f) for p, f in self.routes]

    def answer(self, request):
        for pattern, handler in self.routes:
            m = pattern.match(request.path)
            if m:
                return handler(request, *m.groups())
        return not_found(request)

    # ---- themes ----

    def theme_json(self, request, theme, position):
        tid = theme['_id']
        return {
            'id': theme['id'], 'title': theme['title'],
            'thumbnail': request.url('/client/theme/thumbnail/%s.png' % tid),
            'description': theme['description'], 'author': theme['author'],
            'category': theme['category'], 'tag': theme['tag'],
            'downloads': str(theme['downloads']), 'auditTime': str(theme['auditTime']),
            'url': request.url('/client/theme/download/%s.apk' % tid),
            'size': str(theme['size']), 'sizeStr': size_text(theme['size']),
            'price': theme.get('price', '0.00'), 'inGooglePlay': theme.get('inGooglePlay', 'true'),
            'googlePlayUrl': 'https://play.google.com/store/apps/details?id=com.zenlanor.cma.clauncher.theme.v%s' % tid,
            'recommendTime': str(theme['auditTime'] + 3600000), '_id': tid, 'orderNum': str(position),
            'previews': [{'url': request.url('/client/theme/preview/%s/%d.png' % (tid, n))}
                         for n in range(theme['previews'])],
        }

    def theme_list(self, request):
        """Newest first; with lastId the page starts after that theme (or, for an unknown id,
        after auditTime). An empty list means the end."""
        themes = self.store.themes
        try:
            page_size = max(1, int(request.get('pageSize') or THEME_PAGE))
        except ValueError:
            page_size = THEME_PAGE
        start = 0
        last_id = request.get('lastId')
        if last_id:
            ids = [t['id'] for t in themes]
            if last_id in ids:
                start = ids.index(last_id) + 1
            else:
                try:
                    audit = int(request.get('auditTime'))
                    start = len([t for t in themes if t['auditTime'] >= audit])
                except ValueError:
                    start = len(themes)
        page = themes[start:start + page_size]
        return json_answer({'data': {'themes': [self.theme_json(request, t, start + i)
                                                for i, t in enumerate(page)]}})

    def find_theme(self, tid):
        for t in self.store.themes:
            if t['_id'] == tid:
                return t
        return None

    def theme_thumbnail(self, request, tid):
        theme = self.find_theme(tid)
        if theme is None:
            return not_found(request)
        return png_answer(screen_png(tuple(theme['colors']), 180, 320, 0))

    def theme_preview(self, request, tid, n):
        theme = self.find_theme(tid)
        if theme is None or int(n) >= theme['previews']:
            return not_found(request)
        return png_answer(screen_png(tuple(theme['colors']), 360, 640, int(n)))

    def theme_package(self, request, tid):
        theme = self.find_theme(tid)
        if theme is None:
            return not_found(request)
        files = [('assets/theme.json', json.dumps({'title': theme['title'], 'colors': theme['colors']})),
                 ('assets/preview0.png', screen_png(tuple(theme['colors']), 180, 320, 0))]
        body = package_body('com.zenlanor.cma.clauncher.theme.v%s' % tid, '1.0', 1, files)
        return 200, 'application/vnd.android.package-archive', body

    def diy_page(self, request):
        """The DIY themes web page: the themes of the category named by view (all when none)."""
        view = request.get('view')
        themes = [t for t in self.store.themes if not view or t['category'].lower() == view.lower()] \
            or self.store.themes
        items = ''.join('<li><img src="/client/theme/thumbnail/%s.png" width="90" height="160"> %s by %s</li>\n'
                        % (t['_id'], escape(t['title']), escape(t['author'])) for t in themes)
        html = ('<!DOCTYPE html>\n<html lang="%s"><head><meta charset="utf-8"><title>DIY themes</title></head>\n'
                '<body><h1>DIY themes%s</h1>\n<p>%s, %s dpi</p>\n<ul>\n%s</ul></body></html>\n'
                % (escape(request.get('lang') or 'en'), (' - ' + escape(view)) if view else '',
                   escape(request.get('model')), escape(request.get('density')), items))
        return 200, 'text/html; charset=utf-8', html.encode('utf-8')

    # ---- folders and recommendations ----

    def folder_types(self, request):
        names = [n for n in request.get('folderTypeName').split(',') if n.strip()]
        found = []
        for name in names:
            t = self.store.folder_type(name)
            if t is not None:
                found.append({'id': t['id'], 'name': name,
                              'url': request.url('/client/folder/foldertype/image/%s.png' % t['name'])})
        return json_answer({'data': {'code': 100 if found else 101, 'folderTypes': found}})

    def folder_image(self, request, name):
        t = self.store.folder_type(name)
        if t is None:
            return not_found(request)
        return png_answer(folder_png(tuple(t['colors'])))

    def app_urls(self, request, app):
        return (request.url('/icon/%s.png' % app['package']),
                request.url('/apk/%s.apk' % app['package']),
                'https://play.google.com/store/apps/details?id=%s' % app['package'])

    def folder_recommend(self, request):
        """Apps of the folder's type from orderNum on, pageSize of them; code 101 when there are
        no more, 102 for an unknown type."""
        t = self.store.folder_type(request.get('folderTypeName'))
        if t is None:
            return json_answer({'data': {'code': 102, 'apps': []}})
        try:
            page_size = max(1, int(request.get('pageSize') or 4))
            order = max(0, int(request.get('orderNum') or 0))
        except ValueError:
            return json_answer({'data': {'code': 103, 'apps': []}})
        lang = (request.get('language') or 'en').lower()
        country = (request.get('country') or '').lower()
        apps = [a for a in self.store.apps if a['category'] == t['name'] and available(a, country)]
        page = apps[order:order + page_size]
        if not page:
            return json_answer({'data': {'code': 101, 'apps': []}})
        out = []
        for i, app in enumerate(page):
            icon, apk, play = self.app_urls(request, app)
            out.append({
                'id': self.store.apps.index(app) + 1,
                'name': app['name'], 'description': app['description'], 'logo': icon,
                # The folder adds only apps with a downloadUrl; downloadType 0 still has a tap
                # open the app's own download dialog on "url".
                'downloadType': 0, 'downloadUrl': apk, 'url': apk,
                'size': app['size'], 'sizeStr': size_text(app['size']), 'packageName': app['package'],
                'versionCode': app['versionCode'], 'versionName': app['versionName'],
                'googlePlayUrl': play, 'orderNum': order + i, 'olderNum': order + i,
                'folderType': {'id': t['id'], 'name': t['name'], 'text': t['text'].get(lang, t['text']['en'])},
            })
        return json_answer({'data': {'code': 100, 'apps': out}})

    def recommend_updates(self, request):
        """fullUpdate=true gives every recommended app; version=v gives those added after v.
        The answer's version is the newest."""
        batches = self.store.updates
        versions = [b['version'] for b in batches]
        since = request.get('version')
        if request.get('fullUpdate') == 'true' or since not in versions:
            chosen = batches
        else:
            chosen = batches[versions.index(since) + 1:]
        country = (request.get('country') or '').lower()
        updates = []
        for batch in chosen:
            for item in batch['apps']:
                app = self.store.apps_by_package.get(item['package'])
                if app is None or not available(app, country):
                    continue
                icon, apk, play = self.app_urls(request, app)
                updates.append({
                    'thumbnail': icon, 'downloadType': 0, 'downloadUrl': apk,
                    'id': str(self.store.apps.index(app) + 1), 'appName': app['name'],
                    'previews': request.url('/screenshot/%s.png' % app['package']),
                    'desc': app['description'], 'appPath': apk, 'size': app['size'],
                    'packName': app['package'], 'category': app['category'], 'gpPath': play,
                    'fullPos': item['fullPos'], 'screen': item['screen'], 'posX': item['posX'],
                    'posY': item['posY'], 'version': app['versionName'], 'versionNum': str(app['versionCode']),
                })
        return json_answer({'version': versions[-1] if versions else '0', 'updates': updates})

    def app_icon(self, request, package):
        app = self.store.apps_by_package.get(package)
        if app is None:
            return not_found(request)
        return png_answer(icon_png(app['color'], app['versionCode']))

    def app_screenshot(self, request, package):
        app = self.store.apps_by_package.get(package)
        if app is None:
            return not_found(request)
        return png_answer(screenshot_png(app['color']))

    def app_package(self, request, package):
        app = self.store.apps_by_package.get(package)
        if app is None or app.get('downloadable') is False:
            return not_found(request)
        body = package_body(app['package'], app['versionName'], app['versionCode'],
                            [('res/drawable/icon.png', icon_png(app['color'], app['versionCode']))])
        return 200, 'application/vnd.android.package-archive', body

    # ---- search ----

    def search(self, request):
        """Apps whose name or package holds the query, in the market a (gl = all), at most ps."""
        query = request.get('q').strip().lower()
        market = (request.get('a') or 'gl').lower()
        try:
            limit = max(1, int(request.get('ps') or 5))
        except ValueError:
            limit = 5
        if request.get('t', 'app') != 'app' or not query:
            return json_answer({'data': {'code': '101', 'searchList': []}})
        hits = [a for a in self.store.apps
                if (query in a['name'].lower() or query in a['package'].lower()) and available(a, market)]
        items = [{
            'isdownload': '0' if app.get('downloadable') is False else '1',
            'orignName': app['name'], 'version': app['versionName'], 'apkSize': size_text(app['size']),
            'apkPath': 'apk/%s.apk' % app['package'], 'iconPath': 'icon/%s.png' % app['package'],
            'largeIcon': 'icon/%s.png' % app['package'], 'apkId': app['package'],
        } for app in hits[:limit]]
        return json_answer({'data': {'code': '100', 'searchList': items}})

    # ---- wallpapers ----

    def paper_list(self, request):
        """The wallpapers after lastId (by id), PAPER_PAGE of them; an empty list at the end."""
        try:
            last = int(request.get('lastId') or 0)
        except ValueError:
            last = 0
        page = [p for p in self.store.papers if int(p['id']) > last][:PAPER_PAGE]
        return json_answer({'data': {'papers': [{'id': p['id'], 'name': p['name'],
                                                 'path': '/wallpaper/%s.png' % p['id']} for p in page]}})

    def paper_image(self, request, pid):
        for p in self.store.papers:
            if p['id'] == pid:
                return png_answer(wallpaper_png(tuple(p['colors']), p['style'], p['seed']))
        return not_found(request)

    # ---- weather ----

    def forecast(self, request):
        body = self.store.weather.forecast_rss(request.get('w'), request.get('u'), request.path_and_query)
        return 200, 'text/xml; charset=utf-8', body.encode('utf-8')

    def yql(self, request):
        status, obj = self.store.weather.yql(request.get('q'))
        return json_answer(obj, status)

    def flickr(self, request):
        return 200, 'text/xml; charset=utf-8', self.store.weather.flickr(request.params).encode('utf-8')

    def geoip(self, request, ip):
        return json_answer(self.store.weather.ip_location(ip or request.client))

    # ---- statistics and feedback ----

    def statistics(self, request, kind):
        count = self.store.record(kind, request)
        return json_answer({'code': 100, 'received': count})

    def feedback(self, request):
        if not request.get('content').strip():
            return json_answer({'code': 101, 'message': 'content missing'}, 400)
        count = self.store.record('feedback', request)
        return json_answer({'code': 100, 'received': count})


def available(app, market):
    markets = app.get('markets')
    return not markets or not market or market == 'gl' or market in markets


@functools.lru_cache(maxsize=256)
def screen_png(colors, width, height, page):
    return pictures.theme_screen(colors, width, height, page)


@functools.lru_cache(maxsize=128)
def icon_png(color, seed):
    return pictures.app_icon(color, seed)


@functools.lru_cache(maxsize=64)
def screenshot_png(color):
    return pictures.app_screenshot(color)


@functools.lru_cache(maxsize=32)
def wallpaper_png(colors, style, seed):
    return pictures.wallpaper(colors, style, seed)


@functools.lru_cache(maxsize=32)
def folder_png(colors):
    return pictures.folder_background(colors)


class Handler(BaseHTTPRequestHandler):
    server_version = 'StubServer/1.0'
    app = None
    quiet = False

    def _serve(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length > 0 else b''
        request = Request(self, body)
        try:
            status, content_type, data = self.app.answer(request)
        except Exception as e:  # a fault in the stub answers 500 and is shown on stderr
            self.log_error('fault for %s: %r', self.path, e)
            status, content_type, data = 500, 'text/plain; charset=utf-8', ('%r\n' % e).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        # Pictures and packages never change for a URL; lists, forecasts and reports do.
        fixed = content_type.startswith('image/') or content_type.startswith('application/vnd.android')
        self.send_header('Cache-Control', 'max-age=86400' if fixed else 'no-cache')
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    do_GET = do_POST = do_HEAD = _serve

    def handle_one_request(self):
        # As BaseHTTPRequestHandler's, but a request line may be up to 1 MiB: the crash and usage
        # reports send their whole text in the query string.
        try:
            self.raw_requestline = self.rfile.readline(MAX_LINE + 1)
            if len(self.raw_requestline) > MAX_LINE:
                self.requestline = self.request_version = self.command = ''
                self.send_error(414)
                return
            if not self.raw_requestline:
                self.close_connection = True
                return
            if not self.parse_request():
                return
            method = getattr(self, 'do_' + self.command, None)
            if method is None:
                self.send_error(501, 'Unsupported method (%r)' % self.command)
                return
            method()
            self.wfile.flush()
        except TimeoutError as e:
            self.log_error('Request timed out: %r', e)
            self.close_connection = True

    def log_message(self, fmt, *args):
        if not self.quiet:
            sys.stderr.write('%s %s\n' % (self.headers.get('Host', '-') if hasattr(self, 'headers') else '-',
                                          fmt % args))


def main(argv=None):
    parser = argparse.ArgumentParser(description='Stand-in for the app servers (see the top of this file).')
    parser.add_argument('--port', type=int, default=80)
    parser.add_argument('--bind', default='127.0.0.1')
    parser.add_argument('--data', default=os.path.join(HERE, 'data'))
    parser.add_argument('--log', default=os.path.join(HERE, '..', '..', 'target', 'stub-server', 'requests.log'),
                        help='statistics and feedback requests are appended here, one JSON line each')
    parser.add_argument('--quiet', action='store_true', help='no access log on stderr')
    args = parser.parse_args(argv)
    Handler.app = Server(Store(args.data, os.path.abspath(args.log)))
    Handler.quiet = args.quiet
    httpd = ThreadingHTTPServer((args.bind, args.port), Handler)
    httpd.daemon_threads = True
    sys.stderr.write('stub server on http://%s:%d/, log %s\n' % (args.bind, args.port, os.path.abspath(args.log)))
    sys.stderr.flush()
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == '__main__':
    main()
