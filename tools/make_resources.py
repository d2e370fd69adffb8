#!/usr/bin/env python3
"""Makes the game's resources in src/main/resources: blank one-colour placeholder images for the
banks b, p and s, the data pack r.dat (sine table, sprite frames, help text, opening story) and
seven short MIDI tracks. Run from the project's root."""
import os, struct, zlib

OUT = "src/main/resources"


def png(path, w, h, rgb):
    row = b"\0" + bytes(rgb) * w
    raw = zlib.compress(row * h, 9)
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", raw) + chunk(b"IEND", b"")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def colour(n):
    return ((n * 97 + 60) % 256, (n * 57 + 120) % 256, (n * 131 + 30) % 256)


def bank(name, sizes):
    for n, (w, h) in enumerate(sizes):
        png(f"{OUT}/{name}/{n}.png", w, h, colour(n + ord(name)))


# Bank b: menu screens, title pieces, stage backgrounds and strips, the gauge
b = [(40, 30)] * 68
b[0] = b[1] = (240, 320)          # full-screen backgrounds
b[2] = (100, 60)                  # title bird
b[3] = (240, 120)                 # title slide-in
b[19] = (258, 100)                # opening cloud
for n, w in {20: 223, 23: 223, 24: 223, 31: 18, 32: 176, 33: 240, 34: 240, 35: 40, 36: 240, 37: 40,
             38: 240, 49: 230, 50: 196, 51: 162, 52: 240, 53: 109, 54: 109, 55: 100, 56: 100, 57: 154,
             58: 154, 60: 240, 61: 240, 62: 240, 63: 88}.items():
    b[n] = (w, 40)
for n in range(25, 31):
    b[n] = (240, 20)              # stage 1 cloud layers
for n in range(39, 49):
    b[n] = (240, 20)              # stage 3 layers and their alternates
b[21] = b[22] = (60, 40)          # stage 1 overlays
b[59] = (69 * 2, 15)              # gauge, two frames
bank("b", b)

# Bank s: HUD, digits, explosions, ship icons
s = [(8, 8)] * 26
s[0] = (12, 12)                   # corner of the ship-select frame
s[1] = (240, 30)                  # opening story header
s[2] = s[13] = (15, 11)           # special-attack icon, ready and in use
s[3] = (240, 30)                  # ship-select footer
s[4] = (44 * 4, 40)               # explosion
s[5] = (87 * 5, 81)               # boss explosion
s[9] = (50 * 2, 50)               # ship-select icons
s[11] = (10 * 10, 11)             # lives and stock digits
s[15] = (7, 10 * 10)              # score digits
s[16] = s[17] = s[18] = (20, 15)  # ship icons
s[19] = (67 * 4, 54)              # player hit overlay
s[20] = (100, 30)                 # sound prompt
s[21] = (12, 12)                  # pip
s[25] = (10, 11)                  # HUD spacer
bank("s", s)

# Bank p: sprite sheets, one per group of frames, then the volume knob (43) and bar (44)
groups = [  # (first frame, last frame, cell width, cell height)
    (0, 0, 16, 16), (1, 1, 16, 16), (2, 2, 16, 16), (3, 4, 16, 16), (5, 5, 16, 16),
    (6, 7, 8, 8), (8, 10, 10, 10), (11, 13, 10, 10), (14, 18, 10, 6), (19, 26, 10, 10),
    (27, 34, 10, 10), (35, 37, 12, 12), (38, 38, 24, 20), (39, 44, 10, 10), (45, 47, 10, 10),
    (48, 51, 24, 20), (52, 67, 60, 60), (68, 70, 24, 20), (71, 72, 40, 40), (73, 78, 24, 20),
    (79, 81, 40, 40), (82, 82, 12, 12), (83, 84, 60, 60), (85, 87, 30, 24), (88, 90, 24, 20),
    (91, 91, 40, 40), (92, 97, 24, 20), (98, 102, 60, 60), (103, 115, 24, 20), (116, 125, 60, 60),
    (126, 128, 60, 60), (129, 131, 40, 40), (132, 133, 24, 20), (134, 140, 40, 40), (141, 141, 24, 20),
    (142, 144, 30, 20), (145, 147, 40, 40), (148, 154, 30, 20), (155, 159, 30, 80), (160, 164, 12, 6),
    (165, 170, 16, 16), (171, 173, 10, 10), (174, 176, 24, 12),
]
p = []
regions = []          # per image: list of (x, y, w, h)
frames = []           # per frame: (image, region, w, h)
for first, last, w, h in groups:
    per_row = max(1, 256 // w)
    count = last - first + 1
    cells = [((i % per_row) * w, (i // per_row) * h, w, h) for i in range(count)]
    image = len(p)
    p.append((min(count, per_row) * w, ((count - 1) // per_row + 1) * h))
    regions.append(cells)
    for i in range(count):
        frames.append((image, i, w, h))
assert len(p) == 43 and len(frames) == 177
p += [(8, 12), (70, 12)]
bank("p", p)


def utf(text):
    data = text.encode("utf-8")
    return struct.pack(">H", len(data)) + data


# Data pack r.dat: sine table, sprite data (the layout Enemy.loadData reads), help, story
import math
pack = bytes([91]) + b"".join(struct.pack(">h", round(math.sin(math.radians(d)) * 1024)) for d in range(91))
pack += bytes([len(regions)]) + bytes(len(r) for r in regions)
flat = [c for r in regions for c in r]
pack += struct.pack(">H", len(flat))
for k in range(4):
    pack += bytes(c[k] for c in flat)
pack += struct.pack(">H", len(frames))
pack += bytes([1] * len(frames)) + bytes(len(frames)) + bytes(len(frames))
for box in range(2):   # hit box, then draw box: the cell itself, centred on the sprite's position
    pack += bytes(-f[2] // 2 & 0xff for f in frames) + bytes(-f[3] // 2 & 0xff for f in frames)
    pack += bytes(f[2] for f in frames) + bytes(f[3] for f in frames)
pack += struct.pack(">H", len(frames))
pack += bytes(f[0] for f in frames) + bytes(f[1] for f in frames)
pack += bytes(-f[2] // 2 & 0xff for f in frames) + bytes(-f[3] // 2 & 0xff for f in frames)
pack += bytes(len(frames))
help_lines = [
    "【操作】",
    "方向键 / 2 4 6 8：移动战机",
    "确定键 / 5：按住蓄力，",
    "  蓄力槽满时放出蓄力弹",
    "战机会按武器等级自动射击",
    "右软键 / 0：大招，次数见左上角",
    "左软键：游戏菜单",
    "",
    "【道具】",
    "击落运输机会掉出道具：",
    "火力升级最多两级，",
    "另有前方僚机、上下僚机、",
    "追踪弹和散射弹。",
    "失去一条命时僚机和特殊弹消失。",
    "",
    "",
    "【规则】",
    "碰到敌机或敌弹会失去一条命，",
    "复活后战机闪烁，短时间无敌。",
    "击落敌机得 50 分，",
    "击落头目得 100 分。",
    "共五关，每关最后有头目。",
    "试玩版只能玩第一关。",
    "完整版可挑战全部五关，",
    "并记录每关最高分。",
]
story = ("很久以前，天空之城遭到了来自远方的机械军团的袭击。"
         "城中的三位年轻飞行员驾驶着最后的战机冲上云霄，"
         "他们要穿过云海、峡谷、废墟和敌人的要塞，"
         "击败五名机械头目，把和平带回天空。")
pack += struct.pack(">H", len(help_lines)) + b"".join(utf(l) for l in help_lines)
pack += struct.pack(">H", 1) + utf(story)
with open(f"{OUT}/r.dat", "wb") as f:
    f.write(pack)


# Seven short looping MIDI tracks: 0 title and opening, 1 to 5 the stages, 6 ship select
def midi(path, notes):
    track = b"\x00\xc0\x50"                            # program: a lead voice
    for note in notes:
        track += b"\x00\x90" + bytes([note, 90]) + b"\x60\x80" + bytes([note, 0])
    track += b"\x00\xff\x2f\x00"
    data = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


for n in range(7):
    base = 60 + n * 2
    midi(f"{OUT}/music/{n}.mid", [base, base + 4, base + 7, base + 12, base + 7, base + 4])
