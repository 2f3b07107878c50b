"""Stand-in for the app's servers (stub server): small PNG pictures drawn from the data files.

The real servers are placeholder or dead hosts; this module draws the images the stub server hands
out (theme thumbnails and previews, app icons and screenshots, wallpapers, folder backgrounds) with
nothing but zlib and struct. Every picture is computed from its data record (colours, style, seed),
so the same record always gives the same bytes.
"""

import math
import random
import struct
import zlib


def parse_color(text):
    """'#rrggbb' -> (r, g, b)."""
    text = text.lstrip('#')
    return tuple(int(text[i:i + 2], 16) for i in (0, 2, 4))


def mix(c1, c2, t):
    """Colour between c1 (t=0) and c2 (t=1)."""
    return tuple(int(round(a + (b - a) * t)) for a, b in zip(c1, c2))


class Canvas(object):
    """An RGB or RGBA raster kept as one bytearray per row; shapes are drawn as row spans."""

    def __init__(self, width, height, alpha=False):
        self.width = width
        self.height = height
        self.bpp = 4 if alpha else 3
        self.alpha = alpha
        blank = bytes(self.bpp) if alpha else b'\x00\x00\x00'
        self.rows = [bytearray(blank * width) for _ in range(height)]
        # The background colour of each row, used to blend translucent shapes row by row.
        self.row_color = [(0, 0, 0)] * height

    def _pixel(self, color):
        if self.alpha:
            return bytes(color[:3]) + bytes([color[3] if len(color) > 3 else 255])
        return bytes(color[:3])

    def span(self, y, x0, x1, color):
        if y < 0 or y >= self.height:
            return
        x0 = max(0, int(x0))
        x1 = min(self.width, int(x1))
        if x1 <= x0:
            return
        self.rows[y][x0 * self.bpp:x1 * self.bpp] = self._pixel(color) * (x1 - x0)

    def blend_span(self, y, x0, x1, color, opacity):
        """A span of color laid at opacity over the row's background colour."""
        if 0 <= y < self.height:
            self.span(y, x0, x1, mix(self.row_color[y], color, opacity))

    def vertical_gradient(self, colors):
        """Fills the canvas top to bottom through the given colours."""
        stops = len(colors) - 1
        for y in range(self.height):
            t = y / float(max(1, self.height - 1)) * stops
            i = min(int(t), stops - 1) if stops > 0 else 0
            c = mix(colors[i], colors[i + 1], t - i) if stops > 0 else colors[0]
            self.row_color[y] = c
            self.span(y, 0, self.width, c)

    def rect(self, x0, y0, x1, y1, color, opacity=1.0):
        for y in range(max(0, int(y0)), min(self.height, int(y1))):
            if opacity >= 1.0:
                self.span(y, x0, x1, color)
            else:
                self.blend_span(y, x0, x1, color, opacity)

    def round_rect(self, x0, y0, x1, y1, radius, color, opacity=1.0):
        radius = min(radius, (x1 - x0) / 2.0, (y1 - y0) / 2.0)
        for y in range(max(0, int(y0)), min(self.height, int(y1))):
            dy = 0.0
            if y < y0 + radius:
                dy = y0 + radius - y - 0.5
            elif y >= y1 - radius:
                dy = y - (y1 - radius) + 0.5
            inset = radius - math.sqrt(max(0.0, radius * radius - dy * dy)) if dy > 0 else 0
            if opacity >= 1.0:
                self.span(y, x0 + inset, x1 - inset, color)
            else:
                self.blend_span(y, x0 + inset, x1 - inset, color, opacity)

    def circle(self, cx, cy, r, color, opacity=1.0):
        for y in range(max(0, int(cy - r)), min(self.height, int(cy + r) + 1)):
            d = r * r - (y + 0.5 - cy) ** 2
            if d <= 0:
                continue
            dx = math.sqrt(d)
            if opacity >= 1.0:
                self.span(y, cx - dx, cx + dx, color)
            else:
                self.blend_span(y, cx - dx, cx + dx, color, opacity)

    def png(self):
        """The canvas as PNG bytes (8-bit RGB or RGBA, no interlace)."""
        raw = b''.join(b'\x00' + bytes(row) for row in self.rows)

        def chunk(kind, data):
            body = kind + data
            return struct.pack('>I', len(data)) + body + struct.pack('>I', zlib.crc32(body) & 0xffffffff)

        header = struct.pack('>IIBBBBB', self.width, self.height, 8, 6 if self.alpha else 2, 0, 0, 0)
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header)
                + chunk(b'IDAT', zlib.compress(raw, 6)) + chunk(b'IEND', b''))


def _icon_grid(canvas, left, top, right, bottom, cols, rows, colors, opacity=1.0):
    """Rows of app-icon tiles, each a rounded square with a light dot."""
    cell_w = (right - left) / float(cols)
    cell_h = (bottom - top) / float(rows)
    size = min(cell_w, cell_h) * 0.62
    for r in range(rows):
        for c in range(cols):
            cx = left + cell_w * (c + 0.5)
            cy = top + cell_h * (r + 0.5)
            color = colors[(r * cols + c) % len(colors)]
            canvas.round_rect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, size * 0.22,
                              color, opacity)
            canvas.circle(cx, cy, size * 0.18, mix(color, (255, 255, 255), 0.7), opacity)


def theme_screen(colors, width, height, page):
    """A theme's screen: page 0 the home screen, 1 the app drawer, 2 an open folder, 3 the lock
    screen (the thumbnail is page 0 drawn small)."""
    c1, c2, c3 = [parse_color(c) for c in colors]
    canvas = Canvas(width, height)
    canvas.vertical_gradient([c1, c2])
    white = (255, 255, 255)
    tiles = [c3, mix(c3, c1, 0.35), mix(c3, white, 0.3), mix(c2, c3, 0.5)]
    canvas.rect(0, 0, width, height * 0.035, (0, 0, 0), 0.35)
    kind = page % 4
    if kind == 0:
        canvas.round_rect(width * 0.06, height * 0.07, width * 0.94, height * 0.2, width * 0.04, white, 0.25)
        canvas.rect(width * 0.12, height * 0.11, width * 0.5, height * 0.15, white, 0.8)
        _icon_grid(canvas, 0, height * 0.24, width, height * 0.78, 4, 4, tiles)
        canvas.rect(0, height * 0.84, width, height, white, 0.22)
        _icon_grid(canvas, 0, height * 0.85, width, height * 0.99, 4, 1, tiles[::-1])
    elif kind == 1:
        canvas.rect(0, height * 0.035, width, height, (0, 0, 0), 0.45)
        _icon_grid(canvas, 0, height * 0.08, width, height * 0.95, 4, 6, tiles)
    elif kind == 2:
        _icon_grid(canvas, 0, height * 0.24, width, height * 0.78, 4, 4, tiles, 0.4)
        canvas.round_rect(width * 0.1, height * 0.3, width * 0.9, height * 0.72, width * 0.05,
                          mix(c1, white, 0.85), 0.92)
        _icon_grid(canvas, width * 0.12, height * 0.36, width * 0.88, height * 0.7, 3, 3, tiles)
    else:
        canvas.circle(width * 0.5, height * 0.74, width * 0.16, white, 0.3)
        canvas.circle(width * 0.5, height * 0.74, width * 0.07, c3)
        canvas.rect(width * 0.2, height * 0.18, width * 0.8, height * 0.26, white, 0.85)
    return canvas.png()


def app_icon(color, seed, size=96):
    """A launcher icon: rounded square in the app colour with a light mark chosen by the seed."""
    base = parse_color(color)
    canvas = Canvas(size, size, alpha=True)
    light = mix(base, (255, 255, 255), 0.8)
    pad = size * 0.06
    canvas.round_rect(pad, pad, size - pad, size - pad, size * 0.2, base + (255,))
    mark = seed % 3
    if mark == 0:
        canvas.circle(size / 2.0, size / 2.0, size * 0.2, light + (255,))
    elif mark == 1:
        canvas.round_rect(size * 0.3, size * 0.3, size * 0.7, size * 0.7, size * 0.06, light + (255,))
    else:
        for i in range(3):
            canvas.rect(size * 0.28, size * (0.3 + i * 0.15), size * 0.72, size * (0.36 + i * 0.15),
                        light + (255,))
    return canvas.png()


def app_screenshot(color, width=240, height=400):
    """A screenshot of an app: title bar in its colour and list rows below."""
    base = parse_color(color)
    canvas = Canvas(width, height)
    canvas.vertical_gradient([(250, 250, 250), (236, 236, 236)])
    canvas.rect(0, 0, width, height * 0.1, base)
    for i in range(7):
        top = height * (0.14 + i * 0.12)
        canvas.circle(width * 0.1, top + height * 0.04, height * 0.03, mix(base, (255, 255, 255), 0.3))
        canvas.rect(width * 0.2, top + height * 0.02, width * (0.9 - (i % 3) * 0.12), top + height * 0.035,
                    (120, 120, 120))
        canvas.rect(width * 0.2, top + height * 0.05, width * 0.6, top + height * 0.06, (190, 190, 190))
    return canvas.png()


def wallpaper(colors, style, seed, width=540, height=960):
    """A wallpaper in one of three styles: bokeh circles, waves or diagonal stripes."""
    c1, c2, c3 = [parse_color(c) for c in colors]
    rnd = random.Random(seed)
    canvas = Canvas(width, height)
    canvas.vertical_gradient([c1, c2, mix(c2, c3, 0.4)])
    if style == 'bokeh':
        for _ in range(18):
            canvas.circle(rnd.uniform(0, width), rnd.uniform(0, height), rnd.uniform(width * 0.04, width * 0.16),
                          c3, rnd.uniform(0.12, 0.35))
    elif style == 'waves':
        for band in range(4):
            phase = rnd.uniform(0, math.pi * 2)
            amp = rnd.uniform(width * 0.05, width * 0.15)
            base_x = width * (0.2 + band * 0.2)
            for y in range(height):
                edge = base_x + amp * math.sin(y / float(height) * math.pi * 3 + phase)
                canvas.blend_span(y, edge, width, c3, 0.1)
                canvas.row_color[y] = mix(canvas.row_color[y], c3, 0.1)
    else:
        period = int(width * rnd.uniform(0.12, 0.2))
        for y in range(height):
            x = -(y % (period * 2))
            while x < width:
                canvas.blend_span(y, x, x + period, c3, 0.14)
                x += period * 2
    return canvas.png()


def folder_background(colors, width=540, height=360):
    """A folder background: the type's gradient with light diagonal stripes."""
    c1, c2, c3 = [parse_color(c) for c in colors]
    canvas = Canvas(width, height)
    canvas.vertical_gradient([c1, c2])
    period = 36
    for y in range(height):
        x = -(y % (period * 2))
        while x < width:
            canvas.blend_span(y, x, x + period, c3, 0.12)
            x += period * 2
    return canvas.png()
