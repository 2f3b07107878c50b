"""Stand-in for the app's servers (stub server): the weather and location services.

The app calls four public services that no longer answer: the Yahoo forecast feed
(weather.yahooapis.com/forecastrss), the YQL place search (query.yahooapis.com/v1/public/yql),
the Flickr place-by-position method (api.flickr.com/services/rest/) and the freegeoip IP lookup
(freegeoip.net/json/). This module answers them in their own formats from data/cities.json:
each day's weather is computed from the city's climate (mean temperature, seasonal swing, daily
range, wetness), the date and the woeid, so a city gives the same forecast all day long.
"""

import hashlib
import json
import math
import re
import time
from xml.sax.saxutils import quoteattr, escape

DAYS = ['Mon', 'Tue', 'Wed', 'Thu', 'Fri', 'Sat', 'Sun']
MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec']
NIGHT_CODES = {32: 31, 34: 33, 30: 29, 28: 27, 36: 33}


def _unit_hash(*parts):
    """A number in [0, 1) fixed by the parts."""
    digest = hashlib.md5('|'.join(str(p) for p in parts).encode('utf-8')).hexdigest()
    return int(digest[:8], 16) / float(0x100000000)


class Weather(object):
    """Computes forecasts and place lookups from the city list."""

    def __init__(self, cities, codes, ip_locations):
        self.cities = cities
        self.by_woeid = dict((c['woeid'], c) for c in cities)
        self.codes = codes
        self.ip_prefixes = ip_locations.get('prefixes', {})

    # ---- forecast ----

    def _day(self, city, day_time):
        """(low, high, code) in Celsius for the city's local day that day_time falls in."""
        tm = time.gmtime(day_time)
        doy = tm.tm_yday
        peak = 200 if city['lat'] >= 0 else 17
        mean = city['meanTemp'] + city['swing'] * math.cos(2 * math.pi * (doy - peak) / 365.25)
        key = (city['woeid'], tm.tm_year, doy)
        noise = _unit_hash('t', *key) * 6 - 3
        high = int(round(mean + city['dailyRange'] / 2.0 + noise))
        low = int(round(mean - city['dailyRange'] / 2.0 + noise))
        r = _unit_hash('w', *key)
        if r < city['wet']:
            if high <= 1:
                code = [16, 14, 46, 13, 41][int(r / city['wet'] * 5)]
            elif low <= 0:
                code = [5, 18, 11][int(r / city['wet'] * 3)]
            else:
                code = [11, 12, 40, 4, 47, 45, 9][int(r / city['wet'] * 7)]
        elif high >= 36:
            code = 36
        elif high <= -8:
            code = 25
        else:
            code = [32, 34, 30, 28, 26][int((r - city['wet']) / (1 - city['wet']) * 5)]
        return low, high, code

    def forecast_rss(self, woeid, unit, path_and_query):
        """The forecastrss feed: yweather:location, units, wind, atmosphere, astronomy,
        condition and five yweather:forecast days; an unknown woeid gives Yahoo's error feed."""
        city = self.by_woeid.get(woeid or '')
        ns = ('<rss version="2.0" xmlns:yweather="http://xml.weather.yahoo.com/ns/rss/1.0" '
              'xmlns:geo="http://www.w3.org/2003/01/geo/wgs84_pos#">')
        if city is None:
            return ('<?xml version="1.0" encoding="UTF-8" standalone="yes" ?>\n' + ns + '\n<channel>\n'
                    '<title>Yahoo! Weather - Error</title>\n<description>Yahoo! Weather Error</description>\n'
                    '<item>\n<title>City not found</title>\n<description>Invalid Input %s</description>\n'
                    '</item>\n</channel>\n</rss>\n' % escape(path_and_query))
        fahrenheit = (unit or 'f').lower() != 'c'

        def deg(c):
            return int(round(c * 9 / 5.0 + 32)) if fahrenheit else c

        now = time.time()
        local = now + city['utcOffset'] * 3600
        tm = time.gmtime(local)
        low, high, code = self._day(city, local)
        hour = tm.tm_hour + tm.tm_min / 60.0
        warmth = (1 - math.cos(2 * math.pi * (hour - 3) / 24.0)) / 2.0
        temp = int(round(low + (high - low) * warmth))
        rise, set_ = self._sun_hours(city, tm.tm_yday)
        night = hour < rise or hour >= set_
        now_code = NIGHT_CODES.get(code, code) if night else code
        stamp = '%s, %02d %s %d %d:%02d %s %s' % (
            DAYS[tm.tm_wday], tm.tm_mday, MONTHS[tm.tm_mon - 1], tm.tm_year,
            (tm.tm_hour % 12) or 12, tm.tm_min, 'am' if tm.tm_hour < 12 else 'pm', city['tzAbbr'])
        r = _unit_hash('x', city['woeid'], tm.tm_year, tm.tm_yday, tm.tm_hour)
        wind_kmh = int(5 + r * 25)
        humidity = int(35 + city['wet'] * 80 * (0.5 + r / 2))
        sunrise, sunset = self._clock(rise), self._clock(set_)
        units = ('<yweather:units temperature="F" distance="mi" pressure="in" speed="mph"/>' if fahrenheit
                 else '<yweather:units temperature="C" distance="km" pressure="mb" speed="km/h"/>')
        region = city.get('admin1') or ''
        lines = [
            '<?xml version="1.0" encoding="UTF-8" standalone="yes" ?>', ns, '<channel>',
            '<title>Yahoo! Weather - %s, %s</title>' % (escape(city['name']), escape(city['countryCode'])),
            '<link>http://weather.yahoo.com/forecast/%s.html</link>' % escape(city['woeid']),
            '<description>Yahoo! Weather for %s, %s</description>' % (escape(city['name']), escape(city['countryCode'])),
            '<language>en-us</language>',
            '<lastBuildDate>%s</lastBuildDate>' % escape(stamp),
            '<ttl>60</ttl>',
            '<yweather:location city=%s region=%s country=%s/>' % (
                quoteattr(city['name']), quoteattr(region), quoteattr(city['country'])),
            units,
            '<yweather:wind chill="%d" direction="%d" speed="%d"/>' % (
                deg(temp), int(r * 360), int(round(wind_kmh / 1.609)) if fahrenheit else wind_kmh),
            '<yweather:atmosphere humidity="%d" visibility="%s" pressure="%s" rising="%d"/>' % (
                humidity, '6.21' if fahrenheit else '9.99', '29.8' if fahrenheit else '1009.1', int(r * 3)),
            '<yweather:astronomy sunrise="%s" sunset="%s"/>' % (sunrise, sunset),
            '<item>',
            '<title>Conditions for %s, %s at %s</title>' % (escape(city['name']), escape(city['countryCode']), escape(stamp)),
            '<geo:lat>%.2f</geo:lat>' % city['lat'],
            '<geo:long>%.2f</geo:long>' % city['lon'],
            '<pubDate>%s</pubDate>' % escape(stamp),
            '<yweather:condition text=%s code="%d" temp="%d" date=%s/>' % (
                quoteattr(self.codes.get(str(now_code), '')), now_code, deg(temp), quoteattr(stamp)),
            '<description><![CDATA[Current Conditions: %s, %d %s]]></description>' % (
                self.codes.get(str(now_code), ''), deg(temp), 'F' if fahrenheit else 'C'),
        ]
        for i in range(5):
            day_time = local + i * 86400
            dtm = time.gmtime(day_time)
            d_low, d_high, d_code = self._day(city, day_time)
            lines.append('<yweather:forecast day="%s" date="%d %s %d" low="%d" high="%d" text=%s code="%d"/>' % (
                DAYS[dtm.tm_wday], dtm.tm_mday, MONTHS[dtm.tm_mon - 1], dtm.tm_year,
                deg(d_low), deg(d_high), quoteattr(self.codes.get(str(d_code), '')), d_code))
        lines += ['<guid isPermaLink="false">%s_%d_%s</guid>' % (
            escape(city['woeid']), int(now) // 3600, 'f' if fahrenheit else 'c'), '</item>', '</channel>', '</rss>']
        return '\n'.join(lines) + '\n'

    @staticmethod
    def _sun_hours(city, doy):
        """Local sunrise and sunset hours (0-24), from latitude, longitude and day of year."""
        decl = -23.44 * math.cos(2 * math.pi * (doy + 10) / 365.0)
        x = -math.tan(math.radians(city['lat'])) * math.tan(math.radians(decl))
        half = math.degrees(math.acos(max(-1.0, min(1.0, x)))) / 15.0
        noon = 12 - (city['lon'] / 15.0 - city['utcOffset'])
        return (noon - half) % 24, (noon + half) % 24

    @staticmethod
    def _clock(h):
        """An hour (0-24) as Yahoo's 'h:mm am' text."""
        hh, mm = int(h), int((h - int(h)) * 60)
        return '%d:%02d %s' % ((hh % 12) or 12, mm, 'am' if hh < 12 else 'pm')

    # ---- place search (YQL geo.places) ----

    def yql(self, q):
        """Answers 'select * from geo.places where text="<prefix>*" [and placeTypeName="Town"]':
        one match as an object, several as a list, none as null results."""
        created = time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime())
        m = re.search(r'from\s+geo\.places\s+where\s+text\s*=\s*"([^"]*)"', q or '', re.I)
        if not m:
            return 400, {'error': {'lang': 'en-US', 'description': 'Query syntax error(s) [line 1:0] %s' % (q or '')}}
        text = m.group(1).strip()
        kind = re.search(r'placeTypeName\s*=\s*"([^"]*)"', q, re.I)
        matches = []
        if text.strip('*') and (kind is None or kind.group(1).lower() == 'town'):
            if text.endswith('*'):
                prefix = text[:-1].strip().lower()
                matches = [c for c in self.cities if c['name'].lower().startswith(prefix)]
            else:
                matches = [c for c in self.cities if c['name'].lower() == text.lower()]
        matches = matches[:10]
        places = [self._place(c) for c in matches]
        if not places:
            results = None
        elif len(places) == 1:
            results = {'place': places[0]}
        else:
            results = {'place': places}
        return 200, {'query': {'count': len(places), 'created': created, 'lang': 'en-US', 'results': results}}

    @staticmethod
    def _place(city):
        def admin(level):
            value = city.get('admin%d' % level)
            if not value:
                return None
            return {'code': '', 'type': ['State', 'County', 'Local Admin'][level - 1], 'content': value}

        return {
            'lang': 'en-US',
            'uri': 'http://where.yahooapis.com/v1/place/%s' % city['woeid'],
            'woeid': city['woeid'],
            'placeTypeName': {'code': '7', 'content': 'Town'},
            'name': city['name'],
            'country': {'code': city['countryCode'], 'type': 'Country', 'content': city['country']},
            'admin1': admin(1),
            'admin2': admin(2),
            'admin3': admin(3),
            'locality1': {'type': 'Town', 'content': city['name']},
            'locality2': None,
            'postal': None,
            'centroid': {'latitude': '%.6f' % city['lat'], 'longitude': '%.6f' % city['lon']},
            'timezone': {'type': 'Time Zone', 'content': city['tz']},
        }

    # ---- place by position (Flickr) ----

    def nearest(self, lat, lon, limit_km=500.0):
        best, best_km = None, limit_km
        for c in self.cities:
            p1, p2 = math.radians(lat), math.radians(c['lat'])
            dp, dl = p2 - p1, math.radians(c['lon'] - lon)
            a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
            km = 6371.0 * 2 * math.asin(min(1.0, math.sqrt(a)))
            if km <= best_km:
                best, best_km = c, km
        return best

    def flickr(self, params):
        """flickr.places.findByLatLon in the REST (XML) format: the nearest town within 500 km."""
        head = '<?xml version="1.0" encoding="utf-8" ?>\n'
        method = params.get('method', '')
        if method != 'flickr.places.findByLatLon':
            return head + '<rsp stat="fail">\n<err code="112" msg=%s />\n</rsp>\n' % quoteattr(
                'Method "%s" not found' % method)
        if not params.get('api_key'):
            return head + '<rsp stat="fail">\n<err code="100" msg="Invalid API Key (Key not found)" />\n</rsp>\n'
        try:
            lat, lon = float(params.get('lat', '')), float(params.get('lon', ''))
        except ValueError:
            return head + '<rsp stat="fail">\n<err code="1" msg="Required arguments missing" />\n</rsp>\n'
        accuracy = params.get('accuracy') or '16'
        city = self.nearest(lat, lon)
        out = [head + '<rsp stat="ok">',
               '<places latitude="%s" longitude="%s" accuracy=%s total="%d">' % (
                   lat, lon, quoteattr(accuracy), 1 if city else 0)]
        if city:
            out.append('<place place_id=%s woeid=%s latitude="%.3f" longitude="%.3f" place_url=%s '
                       'place_type="locality" place_type_id="7" timezone=%s name=%s woe_name=%s/>' % (
                           quoteattr('p' + city['woeid']), quoteattr(city['woeid']), city['lat'], city['lon'],
                           quoteattr('/%s/%s' % (city['country'].replace(' ', '+'), city['name'].replace(' ', '+'))),
                           quoteattr(city['tz']),
                           quoteattr(', '.join(x for x in (city['name'], city.get('admin1'), city['country']) if x)),
                           quoteattr(city['name'])))
        out += ['</places>', '</rsp>']
        return '\n'.join(out) + '\n'

    # ---- IP location (freegeoip) ----

    def ip_location(self, ip):
        """freegeoip's JSON for the address: the city of the longest matching prefix in
        data/ip_locations.json."""
        best = None
        for prefix, woeid in self.ip_prefixes.items():
            if ip.startswith(prefix) and (best is None or len(prefix) > len(best[0])):
                best = (prefix, woeid)
        city = self.by_woeid.get(best[1]) if best else None
        if city is None:
            return {'ip': ip, 'country_code': '', 'country_name': '', 'region_code': '', 'region_name': '',
                    'city': '', 'zip_code': '', 'time_zone': '', 'latitude': 0, 'longitude': 0, 'metro_code': 0}
        return {'ip': ip, 'country_code': city['countryCode'], 'country_name': city['country'],
                'region_code': '', 'region_name': city.get('admin1') or '', 'city': city['name'],
                'zip_code': '', 'time_zone': city['tz'], 'latitude': city['lat'], 'longitude': city['lon'],
                'metro_code': 0}


def dumps(obj):
    return json.dumps(obj, ensure_ascii=False, separators=(',', ':'))
