// { "framework": "Vue" }
module.exports = { page: "index" };
