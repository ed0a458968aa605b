/*
 * Gson model of the watermark config, with document and book settings, video settings with four
 * sub-options, and the routes that show watermarks. Gson fills the fields from JSON keys of the
 * same names, so renaming a field stops it being read, and any key that is absent leaves its field
 * null or false.
 */
package com.alritec.commonlib.watermask;

import java.util.List;

/**
 * 新版水印配置（Gson解析）
 */
class NewWaterMask {
    /**
     * Read from the JSON key fileBookImag as spelt.
     */
    private FileBookImagBean fileBookImag;
    private VideoBean video;
    /* 显示水印的路由 */
    private List<String> influence;

    public FileBookImagBean getFileBookImag() {
        return fileBookImag;
    }

    public VideoBean getVideo() {
        return video;
    }

    /**
     * Null when the config has no influence list.
     */
    public List<String> getInfluence() {
        return influence;
    }

    /* 文档、书籍水印 */
    static class FileBookImagBean {
        /**
         * Whether the document watermark is on at all.
         */
        private boolean open;
        /* "1" 图片，其他为文字 */
        private String type;
        private String file;
        private String opacityImg;
        private String opacityText;
        private String text;
        /**
         * Colour and size stay as strings, and PhoneUtils.getColor and getSize turn such strings
         * into an int colour and an sp number, falling back to defaults when a string is
         * unreadable.
         */
        private String color;
        private String size;

        public boolean isOpen() {
            return open;
        }

        public String getType() {
            return type;
        }

        public String getFile() {
            return file;
        }

        public String getOpacityImg() {
            return opacityImg;
        }

        public String getOpacityText() {
            return opacityText;
        }

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }
    }

    /* 视频水印 */
    static class VideoBean {
        /**
         * This open flag is separate from the select flag that each sub-option carries.
         */
        private boolean open;
        private ImageWatermarkBean imageWatermark;
        private TextWatermarkBean textWatermark;
        private BarrageBean barrage;
        private HorseRaceLampBean horseRaceLamp;

        public boolean isOpen() {
            return open;
        }

        public ImageWatermarkBean getImageWatermark() {
            return imageWatermark;
        }

        public TextWatermarkBean getTextWatermark() {
            return textWatermark;
        }

        public BarrageBean getBarrage() {
            return barrage;
        }

        public HorseRaceLampBean getHorseRaceLamp() {
            return horseRaceLamp;
        }

        static class ImageWatermarkBean {
            /**
             * Whether the image option is chosen for video.
             */
            private boolean select;
            private String file;
            private String opacity;

            public boolean isSelect() {
                return select;
            }

            public String getFile() {
                return file;
            }

            public String getOpacity() {
                return opacity;
            }
        }

        /**
         * Inherits select, text, color and size from BarrageBean and adds an opacity. The field is
         * spelt opactity, so Gson reads the JSON key opactity.
         */
        static class TextWatermarkBean extends BarrageBean {
            private String opactity;

            public String getOpactity() {
                return opactity;
            }
        }

        /* 弹幕 */
        static class BarrageBean {
            /**
             * The text options share these four fields and their JSON keys through subclassing.
             */
            private boolean select;
            private String text;
            private String color;
            private String size;

            public boolean isSelect() {
                return select;
            }

            public String getText() {
                return text;
            }

            public String getColor() {
                return color;
            }

            public String getSize() {
                return size;
            }
        }

        /* 跑马灯: the same fields as the barrage */
        static class HorseRaceLampBean extends BarrageBean {
        }
    }
}
