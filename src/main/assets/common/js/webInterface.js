// 通用 JS SDK：设备页面与 App 之间的桥。App 在 window.bindJavaScript 上提供 config、send 等方法，
// 并调用 window.webInterface 的 ready、repaint、success、error 等把数据交给页面。
(function () {
    var pending = {}, lastId = 0;

    function parse(text) {
        try {
            return JSON.parse(text);
        } catch (e) {
            return text;
        }
    }

    function settle(id, ok, data) {
        var done = pending[id];
        delete pending[id];
        if (done) done(ok, data);
    }

    window.webInterface = {
        ready: function (json) {},
        // {"data":{...},"type":n}: type 1 运行数据，2 故障数据，0 配置数据
        repaint: function (json) {
            var model = parse(json), data = parse(model.data), list = document.getElementById('readings'), html = '';
            for (var key in data) html += '<li>' + key + '：' + data[key] + '</li>';
            if (list) list.innerHTML = html;
        },
        success: function (data, id) { settle(id, true, parse(data)); },
        error: function (data, id) { settle(id, false, parse(data)); },
        httpResponseSuccess: function (body, id) { settle(id, true, parse(body)); },
        httpResponseError: function (msg, id) { settle(id, false, msg); }
    };

    // 提交配置（config/set），结果写到 #result
    window.sendConfig = function (config) {
        var id = String(++lastId), result = document.getElementById('result');
        pending[id] = function (ok) {
            result.textContent = ok ? '已发送' : '发送失败';
        };
        result.textContent = '发送中…';
        window.bindJavaScript.send(JSON.stringify(config), id, id);
    };

    window.addEventListener('load', function () {
        window.bindJavaScript.config('');
    });
})();
