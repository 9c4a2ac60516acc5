#!/usr/bin/python3
"""Makes render.pdf for RenderTest (beside copies of the shared samples paths.pdf, images.pdf and
colors.pdf): a page of colour spaces, images and form XObjects, two turned pages with a crop
box, and a page whose /Rotate and /Resources are inherited from two levels up. Needs the samples' pdfw.py, Debian's icc-profiles-free (sRGB.icc) and imagemagick (JPEGs)."""
import os, subprocess, sys, zlib
sys.path.insert(0, '/work/shared/samples')
from pdfw import Pdf, pages

HERE = os.path.dirname(os.path.abspath(__file__))


def jpeg(args):
    path = os.path.join(HERE, '_t.jpg')
    subprocess.run(['convert'] + args + ['-quality', '95', path], check=True)
    data = open(path, 'rb').read()
    os.remove(path)
    return data


pdf = Pdf(); cat = pdf.reserve()
icc = pdf.flate("/N 3", open('/usr/share/color/icc/sRGB.icc', 'rb').read())
sep_fn = pdf.add("<< /FunctionType 2 /Domain [0 1] /C0 [0 0 0 0] /C1 [1 0 0 0] /N 1 >>")
dn_fn = pdf.stream("/FunctionType 4 /Domain [0 1 0 1] /Range [0 1 0 1 0 1 0 1]", "{ 0 0 }")
lut = pdf.stream("", bytes([0, 0, 0, 255, 128, 0]))
green_fn = pdf.add("<< /FunctionType 2 /Domain [0 1] /C0 [1 1 1] /C1 [0 0.5 0] /N 1 >>")
icc_cs = pdf.add("[/ICCBased %d 0 R]" % icc)
crgb_cs = pdf.add("[/CalRGB << /WhitePoint [0.9505 1 1.089] >>]")
cs = ("<< /ICC %d 0 R /SEP [/Separation /Cyan /DeviceCMYK %d 0 R] "
      "/DN [/DeviceN [/Cyan /Magenta] /DeviceCMYK %d 0 R] /IDX [/Indexed /DeviceRGB 1 %d 0 R] "
      "/IXI [/Indexed [/ICCBased %d 0 R] 1 <FF00000000FF>] /IXS [/Indexed [/Separation /Spot /DeviceRGB %d 0 R] 1 <00FF>] >>"
      % (icc_cs, sep_fn, dn_fn, lut, icc, green_fn))
W = 8
img = lambda d, data: pdf.flate("/Type /XObject /Subtype /Image /Width %d /Height %d %s" % (W, W, d), data)
gray2 = img("/ColorSpace /DeviceGray /BitsPerComponent 2", bytes([0x1B, 0x1B] * W))  # columns 0,1,2,3
gray4 = img("/ColorSpace /DeviceGray /BitsPerComponent 4 /Decode [1 0]", bytes([0x0F] * 4 * W))  # black|white, inverted
calrgb = img("/ColorSpace %d 0 R" % crgb_cs + " /BitsPerComponent 8", bytes([200, 100, 0] * W * W))
icc_img = img("/ColorSpace %d 0 R" % icc_cs + " /BitsPerComponent 8", bytes([0, 0, 255] * W * W))
lab = img("/ColorSpace [/Lab << /WhitePoint [0.9642 1 0.8249] >>] /BitsPerComponent 8", bytes([255, 128, 128] * W * W))
rgb16 = img("/ColorSpace /DeviceRGB /BitsPerComponent 16", bytes([0, 0, 255, 255, 0, 0] * W * W))
dct_gray = pdf.stream("/Type /XObject /Subtype /Image /Width 32 /Height 32 /ColorSpace /DeviceGray "
                      "/BitsPerComponent 8 /Filter /DCTDecode", jpeg(['-size', '32x32', 'xc:gray25', '-colorspace', 'Gray']))
cmyk_jpeg = jpeg(['-size', '32x32', 'xc:rgb(0,0,255)', '-colorspace', 'CMYK'])  # Adobe marker, inverted samples
dct = lambda cs, d, data: pdf.stream("/Type /XObject /Subtype /Image /Width 32 /Height 32 /ColorSpace %s "
                                     "/BitsPerComponent 8 /Filter /DCTDecode %s" % (cs, d), data)
dct_cmyk = dct("/DeviceCMYK", "/Decode [1 0 1 0 1 0 1 0]", cmyk_jpeg)
dct_cmyk_raw = dct("/DeviceCMYK", "", cmyk_jpeg)
dct_rgb_inv = dct("/DeviceRGB", "/Decode [1 0 1 0 1 0]", jpeg(['-size', '32x32', 'xc:rgb(255,128,0)']))
inner = pdf.stream("/Type /XObject /Subtype /Form /BBox [0 0 10 10] /Resources << /ColorSpace << /C0 /DeviceCMYK >> >>",
                   "/C0 cs 0 0 1 0 sc -5 -5 20 20 re f")
form = pdf.flate("/Type /XObject /Subtype /Form /BBox [0 0 40 40] /Matrix [2 0 0 2 0 0] "
                 "/Resources << /XObject << /In %d 0 R >> >>" % inner,
                 "0 0 1 rg -10 -10 100 100 re f q 1 0 0 1 20 20 cm /In Do Q")
inline = ("BI /W 4 /H 1 /CS /I /BPC 8 /D [1 0] /CS [/I /RGB 1 <00FF00 FF00FF>] ID\n"
          + "".join(chr(c) for c in (0, 1, 0, 1)) + "\nEI\n")
flate_inline = zlib.compress(bytes([255, 128, 0] * 4))
inline_fl = "BI /W 2 /H 2 /CS /RGB /BPC 8 /F /Fl ID\n" + flate_inline.decode('latin-1') + "\nEI\n"
mask_inline = "BI /IM true /W 8 /H 1 /D [1 0] ID\n\xF0\nEI\n"
c = ("/ICC cs 0 0.6 0 sc 20 700 60 60 re f\n"
     "/SEP cs 1 sc 100 700 60 60 re f\n"
     "/DN cs 0 1 scn 180 700 60 60 re f\n"
     "/IDX cs 1 sc 260 700 60 60 re f\n"
     "0 0 1 0 k 340 700 60 60 re f\n"
     "/IXI cs 1 sc 420 700 60 60 re f\n"
     "/IXS cs 1 sc 500 700 60 60 re f\n"
     "q 60 0 0 60 20 600 cm /G2 Do Q q 60 0 0 60 100 600 cm /G4 Do Q\n"
     "q 60 0 0 60 180 600 cm /CR Do Q q 60 0 0 60 260 600 cm /IC Do Q\n"
     "q 60 0 0 60 340 600 cm /LA Do Q q 60 0 0 60 420 600 cm /R16 Do Q\n"
     "q 60 0 0 60 20 500 cm /DG Do Q q 60 0 0 60 100 500 cm /DC Do Q\n"
     "q 60 0 0 60 20 400 cm /DK Do Q q 60 0 0 60 100 400 cm /DI Do Q\n"
     "q 80 0 0 40 180 500 cm " + inline + "Q\n"
     "q 60 0 0 60 280 500 cm " + inline_fl + "Q\n"
     "q 0 0.5 0 rg 80 0 0 40 360 500 cm " + mask_inline + "Q\n"
     "q 1 0 0 1 20 300 cm /Fm Do Q\n")
res = ("<< /ColorSpace %s /XObject << /G2 %d 0 R /G4 %d 0 R /CR %d 0 R /IC %d 0 R /LA %d 0 R /R16 %d 0 R "
       "/DG %d 0 R /DC %d 0 R /DK %d 0 R /DI %d 0 R /Fm %d 0 R >> >>"
       % (cs, gray2, gray4, calrgb, icc_img, lab, rgb16, dct_gray, dct_cmyk, dct_cmyk_raw, dct_rgb_inv, form))
turned = "1 0 0 rg 50 50 100 100 re f 0 0 1 rg 400 600 150 150 re f"
p, kids = pages(pdf, [c, turned, turned], res,
                extra=["", "/Rotate 90 /CropBox [40 30 500 700]", "/Rotate 270 /CropBox [40 30 500 700]"])
# page 4: in a /Rotate 90 node with no /Resources of its own, under the root that has them
sub = pdf.reserve()
p4 = pdf.add("<< /Type /Page /Parent %d 0 R /MediaBox [0 0 612 792] /Contents %d 0 R >>" % (sub, pdf.flate("", "q 100 0 0 100 50 50 cm /IC Do Q")))
pdf.set(sub, "<< /Type /Pages /Parent %d 0 R /Kids [%d 0 R] /Count 1 /Rotate 90 >>" % (p, p4))
pdf.set(p, "<< /Type /Pages /Kids [%s %d 0 R] /Count 4 /Resources %s >>" % (" ".join("%d 0 R" % k for k in kids), sub, res))
pdf.set(cat, "<< /Type /Catalog /Pages %d 0 R >>" % p)
pdf.write(os.path.join(HERE, 'render.pdf'), cat)
